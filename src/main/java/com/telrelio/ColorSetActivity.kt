/*
 * Shows three seek bars for red, green and blue values held at the other end of the
 * ClientSocketUtils connection; it reads them once when opened and writes one channel each time
 * the user releases its bar. Values travel with an offset of 70: a bar holds the received number
 * minus 70 and sends its progress plus 70. The activity registers itself as the result callback
 * for the three change commands and GET_COLOR in onCreate, and removes all four in onDestroy, so
 * later replies are no longer delivered to it.
 */
package com.telrelio

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar

import com.e.utils.MsgDataBean
import com.e.utils.SocketCmd
import com.e.utils.SocketKey
import com.google.gson.JsonParser

class ColorSetActivity : AppCompatActivity(), ClientSocketUtils.OnResultCallBack  {

    /**
     * Handles a reply for any registered command. GET_COLOR fills the bars, and every other
     * command shows the save-success toast; the only other registered commands are the three
     * change commands.
     */
    override fun success(cmd: Int, resultCode: Int, data: String) {
        when (cmd) {
            SocketCmd.GET_COLOR -> {
                Log.e("color", data)
                // Gson's get returns null for a missing key, so a reply lacking any of the three
                // color keys throws at asInt. Worked example: a red value of 100 becomes progress
                // 30, which the label shows as 100%.
                val jsonObject = JsonParser().parse(data).asJsonObject
                val red = jsonObject.get(SocketKey.redColor).asInt -70
                val green = jsonObject.get(SocketKey.greenColor).asInt - 70
                val blue = jsonObject.get(SocketKey.blueColor).asInt - 70
                // Setting progress from code fires onProgressChanged, so the percentage labels
                // update. It does not fire onStopTrackingTouch, so filling the bars here sends
                // nothing back.
                findViewById<AppCompatSeekBar>(R.id.red_color_bar).progress = red
                findViewById<AppCompatSeekBar>(R.id.green_color_bar).progress = green
                findViewById<AppCompatSeekBar>(R.id.blue_color_bar).progress = blue
            }

            else -> {
                Toast.makeText(this@ColorSetActivity, getString(R.string.save_color_success), Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * A failed GET_COLOR is ignored and the bars keep their layout values; a failed change command
     * shows the save-failure toast.
     */
    override fun onFail(cmd: Int, errorCode: Int, errorMsg: String) {
        when (cmd) {
            SocketCmd.GET_COLOR -> {

            }
            else -> {
                Toast.makeText(this@ColorSetActivity, getString(R.string.save_color_fail), Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_set)
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        // Requests the current three values; the reply reaches success under GET_COLOR.
        ClientSocketUtils.send(MsgDataBean(SocketCmd.GET_COLOR))

        findViewById<AppCompatSeekBar>(R.id.red_color_bar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Integer division with 30 as the 100% point: progress 15 shows 50%, 30 shows
                // 100%, and 10 shows 33%.
                findViewById<TextView>(R.id.red_pro).text = "${progress * 100 / 30}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Sends only when the finger lifts, so a long drag produces one CHANGE_RED message
            // carrying progress plus 70 (progress 15 sends 85).
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                ClientSocketUtils.send(MsgDataBean(SocketCmd.CHANGE_RED).addParams(SocketKey.redColor, findViewById<AppCompatSeekBar>(R.id.red_color_bar).progress + 70))
            }

        })

        findViewById<AppCompatSeekBar>(R.id.green_color_bar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.green_pro).text = "${progress * 100 / 30}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Same release-only send as the red bar, using CHANGE_GREEN and the green key.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                ClientSocketUtils.send(MsgDataBean(SocketCmd.CHANGE_GREEN).addParams(SocketKey.greenColor, findViewById<AppCompatSeekBar>(R.id.green_color_bar).progress + 70))
            }

        })

        findViewById<AppCompatSeekBar>(R.id.blue_color_bar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.blue_pro).text = "${progress * 100 / 30}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Same release-only send as the red bar, using CHANGE_BLUE and the blue key.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                ClientSocketUtils.send(MsgDataBean(SocketCmd.CHANGE_BLUE).addParams(SocketKey.blueColor, findViewById<AppCompatSeekBar>(R.id.blue_color_bar).progress + 70))
            }

        })

        // Reset puts each bar at 30, which shows 100% and sends 100 for each channel. Setting
        // progress in code does not trigger onStopTrackingTouch, so the three explicit sends below
        // are what carry the reset to the other end.
        findViewById<Button>(R.id.hui_fu).setOnClickListener {
            //恢复
            findViewById<AppCompatSeekBar>(R.id.red_color_bar).progress  = 30
            findViewById<AppCompatSeekBar>(R.id.green_color_bar).progress = 30
            findViewById<AppCompatSeekBar>(R.id.blue_color_bar).progress = 30
            ClientSocketUtils.send(MsgDataBean(SocketCmd.CHANGE_RED).addParams(SocketKey.redColor, findViewById<AppCompatSeekBar>(R.id.red_color_bar).progress + 70))
            ClientSocketUtils.send(MsgDataBean(SocketCmd.CHANGE_GREEN).addParams(SocketKey.greenColor, findViewById<AppCompatSeekBar>(R.id.green_color_bar).progress + 70))
            ClientSocketUtils.send(MsgDataBean(SocketCmd.CHANGE_BLUE).addParams(SocketKey.blueColor, findViewById<AppCompatSeekBar>(R.id.blue_color_bar).progress + 70))

        }

        // Registers this activity for the four commands it sends; onDestroy removes the same four.
        ClientSocketUtils.setResultCallBack(SocketCmd.CHANGE_RED, this)
        ClientSocketUtils.setResultCallBack(SocketCmd.CHANGE_GREEN, this)
        ClientSocketUtils.setResultCallBack(SocketCmd.CHANGE_BLUE, this)
        ClientSocketUtils.setResultCallBack(SocketCmd.GET_COLOR, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ClientSocketUtils.removeResultCallBack(SocketCmd.CHANGE_RED)
        ClientSocketUtils.removeResultCallBack(SocketCmd.CHANGE_GREEN)
        ClientSocketUtils.removeResultCallBack(SocketCmd.CHANGE_BLUE)
        ClientSocketUtils.removeResultCallBack(SocketCmd.GET_COLOR)
    }

}
