/*
 * Settings menu: five rows open sub-screens, and one sends the phone's clock to the device as
 * CHANGE_TIME. Only CHANGE_TIME is registered for replies, in onCreate, and it is removed in
 * onDestroy, so success and onFail report on time sync alone.
 */
package com.telrelio

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.e.utils.MsgDataBean
import com.e.utils.SocketCmd
import com.e.utils.SocketKey

class SetActivity : AppCompatActivity(), View.OnClickListener, ClientSocketUtils.OnResultCallBack {
    override fun success(
        cmd: Int,
        resultCode: Int,
        data: String
    ) {
        // Reached only for CHANGE_TIME replies, the one command registered here, so the message
        // always concerns the time sync.
        Toast.makeText(
            this,
            getString(R.string.sys_time_success),
            Toast.LENGTH_SHORT
        ).show()

    }

    override fun onFail(
        cmd: Int,
        errorCode: Int,
        errorMsg: String
    ) {
        // Every CHANGE_TIME failure ends here, whatever its errorCode or errorMsg.
        Toast.makeText(
            this,
            getString(R.string.sys_time_fail),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.set_ftp -> {
                startActivity(Intent(this, FTPSetActivity::class.java))
            }
            R.id.set_light_contrast -> {
                startActivity(Intent(this, LightSetActivity::class.java))
            }
            R.id.set_screen_calibration -> {
                startActivity(Intent(this, CalibrationSetActivity::class.java))
            }
            R.id.set_color -> {
                startActivity(Intent(this, ColorSetActivity::class.java))
            }
            R.id.set_device_time -> {
                startActivity(Intent(this, OpenDiviceTimeActivity::class.java))
            }
            R.id.sync_system_time -> {
                // Sends System.currentTimeMillis(), a Long count of milliseconds since the Unix
                // epoch, not a formatted local time.
                ClientSocketUtils.send(
                    MsgDataBean(SocketCmd.CHANGE_TIME).addParams(
                        SocketKey.changeTime,
                        System.currentTimeMillis()
                    )
                )
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set)

        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.set_ftp).setOnClickListener(this)
        findViewById<TextView>(R.id.set_device_time).setOnClickListener(this)
        findViewById<TextView>(R.id.set_color).setOnClickListener(this)
        findViewById<TextView>(R.id.set_light_contrast).setOnClickListener(this)
        findViewById<TextView>(R.id.set_screen_calibration).setOnClickListener(this)
        findViewById<TextView>(R.id.sync_system_time).setOnClickListener(this)

        // Registered once per creation and removed in onDestroy, so no time-sync reply reaches
        // this screen after it is gone.
        ClientSocketUtils.setResultCallBack(
            SocketCmd.CHANGE_TIME,
            this
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        ClientSocketUtils.removeResultCallBack(
            SocketCmd.CHANGE_TIME
        )
    }
}
