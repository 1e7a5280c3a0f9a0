/*
 * Main screen of a client that talks to a playback device through the shared ClientSocketUtils
 * object. It lists the device's videos, starts one on tap, cycles the device's play mode, shows
 * connection status, and links to the upload, edit and settings screens. Replies reach success by
 * command number: the CONNECTION_STATUS and GET_PLAY_TYPE handlers are registered in onCreate and
 * the LOGIN handler in onResume, and onDestroy removes all three along with the network receiver.
 * A connectivity broadcast and every onResume both call connect again. The control panel is a
 * ControlFragment under the tag "control", shown and hidden by setControlViewVisibility and
 * onBackPressed.
 */
package com.telrelio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.e.utils.MsgDataBean
import com.e.utils.PersionUtils
import com.e.utils.SocketCmd
import com.e.utils.SocketKey
import com.e.utils.VideoInfoBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telrelio.baseList.BaseQuickAdapter
import com.telrelio.baseList.BaseViewHolder
import com.telrelio.utils.ToastUtils

class MainActivity : AppCompatActivity(), View.OnClickListener, ClientSocketUtils.OnResultCallBack {


    /**
     * Dispatches socket replies by command number; commands without a branch are ignored.
     */
    override fun success(
        cmd: Int,
        resultCode: Int,
        data: String
    ) {
        when (cmd) {
            SocketCmd.LOGIN -> {
                // LOGIN data is a JSON array of VideoInfoBean; the anonymous TypeToken keeps the
                // element type so Gson builds VideoInfoBean objects instead of generic maps.
                val type = object : TypeToken<ArrayList<VideoInfoBean>>() {}.type
                // The list is cleared and refilled in place. It is the same object that was handed
                // to the play list adapter in onCreate, and the adapter is then told to redraw.
                ClientSocketUtils.mServerVideoList.clear()
                ClientSocketUtils.mServerVideoList.addAll(Gson().fromJson(data, type))
                findViewById<RecyclerView>(R.id.play_list).adapter?.notifyDataSetChanged()
            }
            SocketCmd.CONNECTION_STATUS -> {
                // data is shown as it arrives; resultCode 0 marks the view selected and any other
                // code unselects it.
                findViewById<TextView>(R.id.connect_ip)?.text = data
                findViewById<TextView>(R.id.connect_ip).isSelected = resultCode == 0
            }
            SocketCmd.GET_PLAY_TYPE -> {
                // For this command resultCode carries the device's play type; changePlayType drops
                // values outside 0..2.
                changePlayType(resultCode)
            }
        }
    }

    override fun onFail(
        cmd: Int,
        errorCode: Int,
        errorMsg: String
    ) {

    }

    /**
     * Current play mode, 0, 1 or 2. changePlayType keeps it in step with the icon, and taps on the
     * play_type icon advance it.
     */
    private var playType = 0

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_control -> {
                setControlViewVisibility(true)
            }
            R.id.btn_add_device -> {
                // Opens the system Wi-Fi network picker by its intent action.
                startActivity(Intent("android.net.wifi.PICK_WIFI_NETWORK"))
            }
            R.id.play_type -> {

                // Without a connection the mode is left unchanged, so the icon never shows a mode
                // that was not sent.
                if (!ClientSocketUtils.isConnect()) {
                    ToastUtils.show(this, getString(R.string.no_connect))
                    return
                }

                // Cycles 0, 1, 2, then back to 0: from 2 the increment gives 3, which wraps to 0.
                playType++

                if (playType > 2) {
                    playType = 0
                }

                // The field and icon update before the send, without waiting for a reply from the
                // device.
                changePlayType(playType)

                ClientSocketUtils.send(
                    MsgDataBean(SocketCmd.PLAY_TYPE).addParams(
                        SocketKey.playType,
                        playType
                    )
                )

            }
            R.id.btn_up -> {
                startActivity(Intent(this, UpActivity::class.java))
            }
            R.id.btn_edit -> {
                startActivity(Intent(this, EditActvity::class.java))
            }
            R.id.btn_set -> {
                startActivity(Intent(this, SetActivity::class.java))
            }
        }
    }

    /**
     * The range check comes first, so an out-of-range device value leaves both the field and the
     * icon unchanged. For example, type 1 stores 1 and shows play_type_2.
     */
    private fun changePlayType(type: Int) {
        if (type > 2 || type < 0) return

        playType = type
        findViewById<ImageView>(R.id.play_type).setImageResource(
            when (type) {
                0 -> R.mipmap.play_type_1
                1 -> R.mipmap.play_type_2
                else -> R.mipmap.play_type_3
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // The two status strings are handed to ClientSocketUtils before any connect call in this
        // class can run.
        ClientSocketUtils.mHasConnectStr =
            resources.getString(R.string.has_connection)
        ClientSocketUtils.mNoConnectStr = resources.getString(R.string.no_connection)

        PersionUtils.reqestPersion(this)


        findViewById<TextView>(R.id.btn_up).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_set).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_control).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_add_device).setOnClickListener(this)
        findViewById<ImageView>(R.id.play_type).setOnClickListener(this)

        // Rows are built over ClientSocketUtils.mServerVideoList, the list that the LOGIN reply
        // refills; each row shows the item's displayName.
        findViewById<RecyclerView>(R.id.play_list).adapter =
            object :
                BaseQuickAdapter<VideoInfoBean>(
                    R.layout.item_play_list_layout,
                    ClientSocketUtils.mServerVideoList
                ) {
                override fun convert(
                    holder: BaseViewHolder,
                    t: VideoInfoBean?, position: Int
                ) {
                    holder.setText(R.id.video_name, t?.displayName)

                    holder.itemView.setOnClickListener {
                        if (!ClientSocketUtils.isConnect()) {
                            ToastUtils.show(this@MainActivity, getString(R.string.no_connect))
                            return@setOnClickListener
                        }

                        // Sends the item's data field, or an empty string when the item or its
                        // data is null.
                        ClientSocketUtils.send(
                            MsgDataBean(SocketCmd.START_PLAY).addParams(
                                SocketKey.startPlay,
                                t?.data ?: ""
                            )
                        )
                    }
                }
            }


        // Any CONNECTIVITY_ACTION broadcast, whichever way the network changed, calls connect
        // again.
        mNetStateChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?
            ) {
                ClientSocketUtils.connect(this@MainActivity)
            }
        }

        //实例化过滤器并设置要过滤的广播
        val mFilter = IntentFilter()
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(
            mNetStateChangeReceiver,
            mFilter
        ) //注册广播


        ClientSocketUtils.setResultCallBack(
            SocketCmd.CONNECTION_STATUS,
            this
        )
        ClientSocketUtils.setResultCallBack(
            SocketCmd.GET_PLAY_TYPE,
            this
        )
    }

    /**
     * Assigned in onCreate before registration. onDestroy unregisters it, so it must stay the same
     * instance for the activity's life.
     */
    private lateinit var mNetStateChangeReceiver: BroadcastReceiver

    override fun onResume() {
        super.onResume()

        // The LOGIN handler is registered before the LOGIN request is sent, so the reply finds
        // this activity. It is set again on every resume and removed only in onDestroy.
        ClientSocketUtils.setResultCallBack(
            SocketCmd.LOGIN,
            this
        )
        ClientSocketUtils.send(
            MsgDataBean(SocketCmd.LOGIN)
        )
        ClientSocketUtils.send(
            MsgDataBean(SocketCmd.GET_PLAY_TYPE)
        )
        ClientSocketUtils.connect(this)
    }


    /**
     * true adds the fragment on first use and shows it afterwards, and false hides it; false with
     * no fragment does nothing. commitAllowingStateLoss lets the transaction run even after the
     * activity's state has been saved.
     */
    private fun setControlViewVisibility(value: Boolean) {
        val fm = supportFragmentManager
        val tag = "control"
        val fragment = fm.findFragmentByTag(tag)
        when {
            value && fragment == null -> fm.beginTransaction()
                .add(
                    R.id.control_fragment,
                    ControlFragment(), tag
                ).commitAllowingStateLoss()
            value && fragment != null -> fm.beginTransaction()
                .show(fragment)
                .commitAllowingStateLoss()
            !value && fragment != null -> fm.beginTransaction().hide(fragment).commitAllowingStateLoss()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Shows the toast unless request 0 came back with a first result of granted. The
        // short-circuit keeps grantResults[0] from being read when the array is empty, so request
        // 0 with no results toasts without indexing.
        if (!(requestCode == 0 && grantResults.isNotEmpty()) || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, getString(R.string.play_open_persimission), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        val tag = "control"
        val fragment = fm.findFragmentByTag(tag)
        // Back first hides a visible control panel; only when the panel is absent or already
        // hidden does the activity handle back normally.
        if (fragment != null && fragment.isVisible) {
            setControlViewVisibility(false)
            return
        }

        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the connection, removes all three handlers this screen registered, and
        // unregisters the network receiver.
        ClientSocketUtils.unConnect()
        ClientSocketUtils.removeResultCallBack(
            SocketCmd.LOGIN
        )
        ClientSocketUtils.removeResultCallBack(
            SocketCmd.CONNECTION_STATUS
        )
        ClientSocketUtils.removeResultCallBack(
            SocketCmd.GET_PLAY_TYPE
        )
        unregisterReceiver(mNetStateChangeReceiver)
    }
}
