/*
 * Builds the pulse frame for the socket library: a JSON object holding only cmd XINTIAO,
 * length-prefixed, so {"cmd":10000} is 13 bytes, giving header 00 00 00 0D and a 17-byte frame.
 */
package com.e.utils

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

import org.json.JSONObject

class PluseMsgBean:IPulseSendable {

    override fun parse(): ByteArray {
        val json = JSONObject()
        json.put(SocketKey.cmd, SocketCmd.XINTIAO)
        val s = json.toString()
        val bodyBytes = s.toByteArray(Charset.defaultCharset())
        val headBuffer = ByteBuffer.allocate(Integer.BYTES + bodyBytes.size)
        headBuffer.order(ByteOrder.BIG_ENDIAN)
        headBuffer.putInt(bodyBytes.size)
        headBuffer.put(bodyBytes)
        return headBuffer.array()
    }
}
