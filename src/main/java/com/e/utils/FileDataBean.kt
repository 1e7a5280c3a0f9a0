/*
 * Packs one chunk of a file into a JSON command holding cmd, videoName, the start and end flags,
 * and the chunk's bytes as a JSON array of numbers, then frames it for the socket library as a
 * 4-byte big-endian body length followed by the JSON text.
 */
package com.e.utils

import com.xuhao.didi.core.iocore.interfaces.ISendable

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

import org.json.JSONArray
import org.json.JSONObject

open class FileDataBean : ISendable {

    val json = JSONObject()

    constructor(cmd:Int, fileStart:Boolean = false, fileName:String, byteArray:ByteArray, fileEnd:Boolean = false){
        json.put(SocketKey.cmd, cmd)
        json.put(SocketKey.videoName, fileName)
        json.put(SocketKey.fileStart, fileStart)
        json.put(SocketKey.fileEnd, fileEnd)
        json.put(SocketKey.fileByte, JSONArray(byteArray))
    }

    override fun parse(): ByteArray {
        val s = json.toString()
        val bodyBytes = s.toByteArray(Charset.defaultCharset())
        // The length prefix counts encoded bytes, not characters, so non-ASCII file names still
        // frame correctly.
        val headBuffer = ByteBuffer.allocate(Integer.BYTES + bodyBytes.size)
        headBuffer.order(ByteOrder.BIG_ENDIAN)
        headBuffer.putInt(bodyBytes.size)
        headBuffer.put(bodyBytes)
        return headBuffer.array()
    }


}
