/*
 * Owns a single OkSocket connection to port 8080 at the address given by
 * SocketUtils.getWifiRouteIPAddress, and routes the device's replies to handlers keyed by command
 * number. Each reply body is read as UTF-8 JSON into a MsgDataBean and passed to that command's
 * handler: onFail when result is negative, otherwise success. Library events are posted through a
 * Handler created in connect, so adapter methods and handlers run on that thread's looper. After
 * each successful connection it starts the heartbeat and sends login and play-type requests.
 * Connection changes go to whichever handler is registered under the connection-status command.
 */
package com.telrelio

import android.content.Context
import android.os.Handler
import android.util.Log
import com.e.utils.MsgDataBean
import com.e.utils.PluseMsgBean
import com.e.utils.SocketCmd
import com.e.utils.SocketUtils
import com.e.utils.VideoInfoBean
import com.google.gson.Gson
import com.xuhao.didi.core.iocore.interfaces.ISendable
import com.xuhao.didi.core.pojo.OriginalData
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher
import com.xuhao.didi.socket.client.sdk.OkSocket
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect
import java.nio.charset.Charset

object ClientSocketUtils {

    /**
     * Null until connect is first called. A new manager replaces it whenever connect runs while it
     * is not connected.
     */
    private var manager: IConnectionManager? = null

    /**
     * Holds one handler per command number. A later registration for a key that is already taken
     * is ignored.
     */
    private val callBackMap = LinkedHashMap<Int, OnResultCallBack>()

    var mServerVideoList = ArrayList<VideoInfoBean>()

    /**
     * Set by callers. The connected message is this prefix followed by ip:port, and mNoConnectStr
     * is sent when the connection is lost or fails.
     */
    var mHasConnectStr = ""
    var mNoConnectStr = ""

    private val socketActionAdapter = object : SocketActionAdapter() {
        override fun onSocketDisconnection(
            info: ConnectionInfo?,
            action: String?,
            e: Exception?
        ) {
            super.onSocketDisconnection(info, action, e)
            //链接失败
            if (callBackMap.containsKey(SocketCmd.CONNECTION_STATUS)) {
                // Connection loss is reported through success with resultCode -1, not through
                // onFail, so the status handler tells the states apart by the code.
                callBackMap[SocketCmd.CONNECTION_STATUS]?.success(SocketCmd.CONNECTION_STATUS, -1, mNoConnectStr)
            }
        }

        override fun onSocketConnectionFailed(
            info: ConnectionInfo?,
            action: String?,
            e: Exception?
        ) {
            super.onSocketConnectionFailed(info, action, e)
            //链接失败
            if (callBackMap.containsKey(SocketCmd.CONNECTION_STATUS)) {
                callBackMap[SocketCmd.CONNECTION_STATUS]?.success(SocketCmd.CONNECTION_STATUS, -1, mNoConnectStr)
            }
        }

        override fun onSocketConnectionSuccess(info: ConnectionInfo?, action: String?) {
            super.onSocketConnectionSuccess(info, action)
            //链接成功
            if (callBackMap.containsKey(SocketCmd.CONNECTION_STATUS)) {
                callBackMap[SocketCmd.CONNECTION_STATUS]?.success(SocketCmd.CONNECTION_STATUS, 0, "$mHasConnectStr${info?.ip}:${info?.port}")
            }
            // Starts sending PluseMsgBean heartbeats. Heartbeat replies call feed on the pulse
            // manager in onSocketReadResponse.
            manager?.pulseManager?.setPulseSendable(PluseMsgBean())?.pulse()
            // These requests are queued in this order on every successful connection, including
            // reconnections made through connect.
            send(MsgDataBean(cmd = SocketCmd.LOGIN))
            send(MsgDataBean(cmd = SocketCmd.GET_PLAY_TYPE))
        }

        override fun onSocketReadResponse(
            info: ConnectionInfo?,
            action: String?,
            data: OriginalData?
        ) {
            super.onSocketReadResponse(info, action, data)
            if (data == null || data.bodyBytes == null) return
            try {
                val str = String(data.bodyBytes, Charset.forName("utf-8"))
                Log.e(ClientSocketUtils::class.java.name, "onSocketReadResponse == $str")
                // A body that is not valid JSON throws here and is caught below.
                val msgBean = Gson().fromJson(str, MsgDataBean::class.java)
                // 10000: heartbeat reply
                if (msgBean.cmd == SocketCmd.XINTIAO) {
                    manager?.pulseManager?.feed()
                } else if (callBackMap[msgBean.cmd] != null) {
                    // The sign of result picks the path. For example, result -2 calls onFail(cmd,
                    // -2, data), while 0 or 1 calls success.
                    if (msgBean.result < 0) {
                        callBackMap[msgBean.cmd]?.onFail(
                            msgBean.cmd,
                            msgBean.result,
                            msgBean.data
                        )
                    } else {
                        callBackMap[msgBean.cmd]?.success(
                            msgBean.cmd,
                            msgBean.result,
                            msgBean.data
                        )
                    }
                }
            } catch (t: Throwable) {
                // This also catches exceptions thrown inside a handler, so a failing handler only
                // prints a stack trace and later messages are still dispatched.
                t.printStackTrace()
            }
        }

        override fun onSocketWriteResponse(info: ConnectionInfo?, action: String?, data: ISendable?) {
            super.onSocketWriteResponse(info, action, data)
        }
    }

    fun connect(context: Context) {
        // An existing but disconnected manager is replaced by a newly opened one, not reconnected.
        if (manager == null || manager?.isConnect != true) {
            //NoneReconnect 的含义为不自动重连
            val handler = Handler()
            manager = OkSocket.open(
                ConnectionInfo(
                    SocketUtils.getWifiRouteIPAddress(context),
                    8080
                )
            ).option(
                OkSocketOptions.Builder()
                    .setReconnectionManager(NoneReconnect())
                    .setConnectTimeoutSecond(10)
                    .setCallbackThreadModeToken(object :
                        OkSocketOptions.ThreadModeToken() {
                        override fun handleCallbackEvent(runnable: ActionDispatcher.ActionRunnable) {
                            // Every library callback is posted here, moving it off the socket
                            // thread.
                            handler.post(runnable)
                        }
                    }).build()
            ).registerReceiver(socketActionAdapter)
            // The connection is made asynchronously, and its outcome arrives through
            // socketActionAdapter.
            manager?.connect()
        }
    }

    fun isConnect(): Boolean = manager != null && manager?.isConnect == true

    fun unConnect() {
        // Does nothing if connect was never called, and the manager is kept for isConnect and
        // send.
        manager?.disconnect()
    }

    fun send(data: MsgDataBean) {
        // Dropped without notice while manager is null.
        manager?.send(data)
    }

    fun setResultCallBack(callBackKey: Int, resultCallBack: OnResultCallBack) {
        // To replace a handler, call removeResultCallBack first.
        if (!callBackMap.containsKey(callBackKey)) {
            callBackMap[callBackKey] = resultCallBack
        }
    }

    fun removeResultCallBack(callBackKey: Int) {
        if (callBackMap.containsKey(callBackKey)) {
            callBackMap.remove(callBackKey)
        }
    }


    /**
     * resultCode carries the reply's result field. For connection status it is 0 when connected
     * and -1 when not.
     */
    interface OnResultCallBack {
        fun success(cmd: Int, resultCode: Int, data: String)
        fun onFail(cmd: Int, errorCode: Int, errorMsg: String)
    }

}
