/*
 * Lets the user adjust two remote values, light and sc, with seek bars kept in sync over the
 * socket connection. onCreate requests the current values, and success maps them onto bar progress
 * by subtracting fixed offsets of 50 and 40. Releasing a bar sends its progress plus the same
 * offset. The save button sets both bars to fixed positions and sends both values. Callbacks for
 * the three commands are registered in onCreate and removed in onDestroy.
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

class LightSetActivity : AppCompatActivity(), ClientSocketUtils.OnResultCallBack {
  override fun success(cmd: Int, resultCode: Int, data: String) {
    // Any reply other than the read request comes from a change command, so pressing save, which
    // sends two changes, can show two success toasts.
    if (cmd == SocketCmd.GET_LIGHT_SC){
      val jsonObj = JsonParser().parse(data).asJsonObject //创建jsonObject
      Log.e("light_sc",jsonObj.toString())
      // A received light of 75 becomes progress 25, whose label reads 100 * 25 / 50 = 50%.
      val lightProgress = jsonObj.get(SocketKey.light).asInt-50
      val scProgress = jsonObj.get(SocketKey.sc).asInt-40
      // Setting progress from code updates the labels through onProgressChanged but does not call
      // onStopTrackingTouch, so no change is sent back.
      findViewById<AppCompatSeekBar>(R.id.light_pro_bar).progress = lightProgress
      findViewById<AppCompatSeekBar>(R.id.sc_pro_bar).progress = scProgress
    }else{
      Toast.makeText(this, getString(R.string.save_light_success), Toast.LENGTH_SHORT).show()
    }

  }

  override fun onFail(cmd: Int, errorCode: Int, errorMsg: String) {
    // A failed read is silent; only failed change commands show a toast.
    if (cmd != SocketCmd.GET_LIGHT_SC)
    Toast.makeText(this, getString(R.string.save_light_fail), Toast.LENGTH_SHORT).show()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_light_set)
    findViewById<ImageView>(R.id.back).setOnClickListener {
      onBackPressed()
    }

    ClientSocketUtils.send(MsgDataBean(SocketCmd.GET_LIGHT_SC))
    findViewById<AppCompatSeekBar>(R.id.light_pro_bar).setOnSeekBarChangeListener(object :
      SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Integer division: progress 25 shows 50%.
        findViewById<TextView>(R.id.light_pro).text =  (100 * progress / 50).toString() + "%"

      }

      override fun onStartTrackingTouch(seekBar: SeekBar?) {

      }

      // The value is sent only when the finger lifts, not on every step of a drag.
      override fun onStopTrackingTouch(seekBar: SeekBar?) {
        ClientSocketUtils.send(
            MsgDataBean(SocketCmd.CHANGE_LIGHT).addParams(SocketKey.light, findViewById<AppCompatSeekBar>(R.id.light_pro_bar).progress + 50))

      }

    })

    findViewById<AppCompatSeekBar>(R.id.sc_pro_bar).setOnSeekBarChangeListener(object :
      SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress 11 shows 100 * 11 / 60 = 18%.
        findViewById<TextView>(R.id.sc_pro).text = (100 * progress / 60).toString() + "%"
      }

      override fun onStartTrackingTouch(seekBar: SeekBar?) {

      }

      override fun onStopTrackingTouch(seekBar: SeekBar?) {
        ClientSocketUtils.send(
            MsgDataBean(SocketCmd.CHANGE_SC).addParams(SocketKey.sc, findViewById<AppCompatSeekBar>(R.id.sc_pro_bar).progress + 40))
      }

    })
    findViewById<Button>(R.id.save).setOnClickListener {
      // These programmatic changes send nothing by themselves, so both values are sent explicitly
      // below, read back from the bars (50 + 50 = 100 and 11 + 40 = 51).
      findViewById<AppCompatSeekBar>(R.id.light_pro_bar).progress = 50
      findViewById<AppCompatSeekBar>(R.id.sc_pro_bar).progress = 11

      ClientSocketUtils.send(
          MsgDataBean(SocketCmd.CHANGE_LIGHT).addParams(SocketKey.light, findViewById<AppCompatSeekBar>(R.id.light_pro_bar).progress + 50))
      ClientSocketUtils.send(
          MsgDataBean(SocketCmd.CHANGE_SC).addParams(SocketKey.sc, findViewById<AppCompatSeekBar>(R.id.sc_pro_bar).progress + 40))


    }
    ClientSocketUtils.setResultCallBack(SocketCmd.CHANGE_LIGHT, this)
    ClientSocketUtils.setResultCallBack(SocketCmd.CHANGE_SC, this)


    ClientSocketUtils.setResultCallBack(SocketCmd.GET_LIGHT_SC,this)
  }

  override fun onDestroy() {
    super.onDestroy()
    ClientSocketUtils.removeResultCallBack(SocketCmd.CHANGE_LIGHT)
    ClientSocketUtils.removeResultCallBack(SocketCmd.CHANGE_SC)
    ClientSocketUtils.removeResultCallBack(SocketCmd.GET_LIGHT_SC)

  }
}
