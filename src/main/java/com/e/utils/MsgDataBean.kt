/*
 * Builds a JSON command starting with cmd and an empty data field, takes typed parameters through
 * chained addParams calls, and frames it as a 4-byte big-endian byte length followed by the JSON
 * text in the default charset.
 */
package com.e.utils

import com.xuhao.didi.core.iocore.interfaces.ISendable

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

import org.json.JSONObject

open class MsgDataBean : ISendable {

    val json = JSONObject()
    val cmd: Int
    /**
     * result and data are plain properties; parse sends only json, so setting them changes nothing
     * on the wire.
     */
    var result: Int = -1
    var data: String = ""

    constructor(cmd:Int) {
        this.cmd = cmd
        json.put(SocketKey.cmd, cmd)
        json.put(SocketKey.data, "")
    }

    /**
     * Putting an existing key replaces its value; each overload returns this so calls can be
     * chained.
     */
    fun addParams(paramKey: String, value:Int):MsgDataBean {
        json.put(paramKey, value)
        return this
    }

    fun addParams(paramKey: String, value:String):MsgDataBean {
        json.put(paramKey, value)
        return this
    }

    fun addParams(paramKey: String, value:Long):MsgDataBean {
        json.put(paramKey, value)
        return this
    }

    fun addParams(paramKey: String, value:Double):MsgDataBean {
        json.put(paramKey, value)
        return this
    }

    override fun parse(): ByteArray {
        val s = json.toString()
        val bodyBytes = s.toByteArray(Charset.defaultCharset())
        val headBuffer = ByteBuffer.allocate(Integer.BYTES + bodyBytes.size)
        headBuffer.order(ByteOrder.BIG_ENDIAN)
        headBuffer.putInt(bodyBytes.size)
        headBuffer.put(bodyBytes)
        return headBuffer.array()
    }

}
