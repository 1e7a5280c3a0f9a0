/*
 * Screen that shows an offset value held by the socket-connected device and lets the user change
 * it. On creation it asks the device for the current value and registers itself as the handler for
 * the read and change commands. The read reply replaces the local offset and label. Each button
 * changes the local value, updates the label and sends the new value with the change command,
 * without waiting for the device to confirm it.
 */
package com.telrelio

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.e.utils.MsgDataBean
import com.e.utils.SocketCmd
import com.e.utils.SocketKey
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.activity_calibration_set.*

class CalibrationSetActivity : AppCompatActivity(), ClientSocketUtils.OnResultCallBack {


    // Local copy of the offset. It starts at 200 until the device reports a value, and the button
    // steps wrap it between 0 and 800.
    private var offlag = 200

    override fun success(cmd: Int, resultCode: Int, data: String) {
        // 12041: current offset value reported by the device
        if (cmd == SocketCmd.GET_OFFLAG) {
            Log.e("offlag", data)
            val json = JsonParser().parse(data).asJsonObject
            // If the key is missing or not a number this throws, and the try block in
            // ClientSocketUtils.onSocketReadResponse catches it, so the value and the label stay
            // as they were.
            offlag = json[SocketKey.offlag].asInt
            value.text = getString(R.string.jiaozhunzhi) + offlag
        } else {
            // Only the read and change commands are registered here, so any other reply is a
            // change confirmation.
            Toast.makeText(this, getString(R.string.jiaozhun_success), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFail(cmd: Int, errorCode: Int, errorMsg: String) {
        // A failed read shows nothing and keeps the current offset, so the buttons keep working
        // from 200 or the last value.
        if (cmd != SocketCmd.GET_OFFLAG) {
            Toast.makeText(this, getString(R.string.jiaozhun_fail), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calibration_set)
        back.setOnClickListener {
            onBackPressed()
        }
        ClientSocketUtils.send(MsgDataBean(cmd = SocketCmd.GET_OFFLAG))
        add.setOnClickListener {
            // Steps down by 10 and wraps to 800 once at or below 0. For example, 10 becomes 0 and
            // the next press gives 800.
            if (offlag <= 0) {
                offlag = 800
            } else {
                offlag -= 10
            }
            value.text = getString(R.string.jiaozhunzhi) + offlag
            ClientSocketUtils.send(
                MsgDataBean(
                    cmd = SocketCmd.CHANGE_OFFLAG
                ).addParams(SocketKey.offlag, offlag)
            )
        }
        suv.setOnClickListener {
            // Steps up by 10 and wraps to 0 once at or above 800. For example, 790 becomes 800 and
            // the next press gives 0.
            if (offlag >= 800) {
                offlag = 0
            } else {
                offlag += 10
            }
            value.text = getString(R.string.jiaozhunzhi) + offlag
            ClientSocketUtils.send(
                MsgDataBean(
                    cmd = SocketCmd.CHANGE_OFFLAG
                ).addParams(SocketKey.offlag, offlag)
            )
        }
        plus.setOnClickListener {
            // Steps down by 90 and wraps to 800 where that would go below 0, e.g. 200 becomes 110,
            // then 20, then 800.
            if (offlag < 90) {
                offlag = 800
            } else {
                offlag -= 90
            }
            value.text = getString(R.string.jiaozhunzhi) + offlag
            ClientSocketUtils.send(
                MsgDataBean(
                    cmd = SocketCmd.CHANGE_OFFLAG
                ).addParams(SocketKey.offlag, offlag)
            )
        }
        hui_fu.setOnClickListener {
            // Restores the same 200 the field starts with and sends it as a normal change.
            offlag = 200
            value.text = getString(R.string.jiaozhunzhi) + offlag
            ClientSocketUtils.send(
                MsgDataBean(
                    cmd = SocketCmd.CHANGE_OFFLAG
                ).addParams(SocketKey.offlag, offlag)
            )
        }
        // setResultCallBack keeps a handler that is already registered for a key, so this screen
        // receives replies only if no other handler holds these commands.
        ClientSocketUtils.setResultCallBack(SocketCmd.GET_OFFLAG, this)
        ClientSocketUtils.setResultCallBack(SocketCmd.CHANGE_OFFLAG, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal goes by key, so it drops whatever handler is registered for each command, not
        // only this screen.
        ClientSocketUtils.removeResultCallBack(SocketCmd.GET_OFFLAG)
        ClientSocketUtils.removeResultCallBack(SocketCmd.CHANGE_OFFLAG)
    }
}
