/*
 * Screen for the device's scheduled power-on and power-off times, held as "HH:mm" text in two
 * TextViews. onCreate registers this activity for SET_POWER_ALARM and GET_POWER_ALARM replies and
 * then asks for the current times, which success copies into the two views. Picking either time
 * rewrites its view and sends a SET_POWER_ALARM carrying the text of both views, so the views are
 * the only local copy of the schedule. Both handlers are removed in onDestroy.
 */
package com.telrelio

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.e.utils.MsgDataBean
import com.e.utils.SocketCmd
import com.e.utils.SocketKey
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date

class OpenDiviceTimeActivity : AppCompatActivity(), ClientSocketUtils.OnResultCallBack {
    override fun success(
        cmd: Int,
        resultCode: Int,
        data: String
    ) {
        // GET_POWER_ALARM data is a JSON object whose pwrOn and pwrOff keys hold the times as
        // strings. Any other command reaching here is SET_POWER_ALARM, the only other one
        // registered, and it just confirms the save.
        if (cmd == SocketCmd.GET_POWER_ALARM) {
            val jsonObject = JsonParser().parse(data).asJsonObject
            findViewById<TextView>(R.id.system_on_time_text).text =
                jsonObject.get(SocketKey.pwrOn).asString
            findViewById<TextView>(R.id.system_off_time_text).text =
                jsonObject.get(SocketKey.pwrOff).asString

        } else {
            Toast.makeText(
                this,
                getString(R.string.set_open_time_success),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onFail(
        cmd: Int,
        errorCode: Int,
        errorMsg: String
    ) {

        // The same set-failed toast is shown whichever command failed, including the initial
        // GET_POWER_ALARM.
        Toast.makeText(
            this,
            getString(R.string.set_open_time_fail),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_divice_time)

        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }
        findViewById<FrameLayout>(
            R.id.system_on_time
        )
            .setOnClickListener {
                // The setType flags follow the picker library's order of year, month, day, hours,
                // minutes and seconds, so only hours and minutes are picked; tapping outside
                // cancels the picker.
                TimePickerBuilder(
                    this,
                    object : OnTimeSelectListener {
                        override fun onTimeSelect(
                            date: Date?,
                            v: View?
                        ) {
                            // Formatted as 24-hour "HH:mm", so 7:05 PM becomes "19:05", before the
                            // text is read back for the message.
                            findViewById<TextView>(R.id.system_on_time_text).text =
                                SimpleDateFormat("HH:mm").format(date)
                            // Both times are sent on each change because the message carries the
                            // full schedule. The unchanged time is taken from whatever its view
                            // shows now, which holds the device's value only once the GET reply
                            // has arrived.
                            ClientSocketUtils.send(
                                MsgDataBean(SocketCmd.SET_POWER_ALARM).addParams(
                                    SocketKey.pwrOn,
                                    findViewById<TextView>(R.id.system_on_time_text).text.toString()
                                )
                                    .addParams(
                                        SocketKey.pwrOff,
                                        findViewById<TextView>(R.id.system_off_time_text).text.toString()
                                    )
                            )
                        }
                    }
                )
                    .setType(booleanArrayOf(false, false, false, true, true, false))
                    .setOutSideCancelable(true)
                    .build()
                    .show()
            }

        findViewById<FrameLayout>(
            R.id.system_off_time
        )
            .setOnClickListener {
                // Mirrors the power-on picker but writes the power-off view; the message again
                // carries both times.
                TimePickerBuilder(
                    this,
                    object : OnTimeSelectListener {
                        override fun onTimeSelect(
                            date: Date?,
                            v: View?
                        ) {
                            findViewById<TextView>(R.id.system_off_time_text).text =
                                SimpleDateFormat("HH:mm").format(date)

                            ClientSocketUtils.send(
                                MsgDataBean(SocketCmd.SET_POWER_ALARM).addParams(
                                    SocketKey.pwrOn,
                                    findViewById<TextView>(R.id.system_on_time_text).text.toString()
                                )
                                    .addParams(
                                        SocketKey.pwrOff,
                                        findViewById<TextView>(R.id.system_off_time_text).text.toString()
                                    )
                            )
                        }
                    }
                )
                    .setType(booleanArrayOf(false, false, false, true, true, false))
                    .setOutSideCancelable(true)
                    .build()
                    .show()
            }


        // Both handlers are registered before the GET request is sent, so the reply finds this
        // activity.
        ClientSocketUtils.setResultCallBack(
            SocketCmd.SET_POWER_ALARM,
            this
        )

        ClientSocketUtils.setResultCallBack(
            SocketCmd.GET_POWER_ALARM,
            this
        )

        ClientSocketUtils.send(
            MsgDataBean(SocketCmd.GET_POWER_ALARM)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        ClientSocketUtils.removeResultCallBack(SocketCmd.SET_POWER_ALARM)
        ClientSocketUtils.removeResultCallBack(
            SocketCmd.GET_POWER_ALARM
        )
    }
}
