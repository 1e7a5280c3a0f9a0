/*
 * Presents a remote-control pad whose buttons each send a SYSTEM_CONTROL command carrying a
 * standard Android KeyEvent key code. It keeps the close_control button's selected state in step
 * with the on/off state reported back. That state is requested when the view is created and again
 * each time the fragment is shown, and the reply arrives through success. Tapping close_control or
 * the fragment's root view hides the fragment rather than removing it, so later refreshes are
 * driven by onHiddenChanged, not onViewCreated.
 */
package com.telrelio

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.e.utils.MsgDataBean
import com.e.utils.SocketCmd
import com.e.utils.SocketKey

/**
 * 第一个指令同步状态用13000
 */
class ControlFragment : Fragment(), View.OnClickListener, ClientSocketUtils.OnResultCallBack  {
    /**
     * Only GET_SYSTEM_ON_OFF_STATE is registered for this fragment, so cmd is not checked. A
     * result code of 1 marks close_control selected, and any other code clears it.
     */
    override fun success(cmd: Int, resultCode: Int, data: String) {
        requireView().findViewById<Button>(R.id.close_control).isSelected = resultCode == 1
    }

    /**
     * A failure leaves the selected state of close_control as it was.
     */
    override fun onFail(cmd: Int, errorCode: Int, errorMsg: String) {

    }

    /**
     * Every key button sends the same message shape and differs only in the key code. A null view
     * matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
             R.id.close_control -> {
                // commitAllowingStateLoss lets the hide go through even after the activity has
                // saved its state; the hide is then lost if that saved state is restored.
                activity?.supportFragmentManager?.beginTransaction()?.hide(this)?.commitAllowingStateLoss()
            }
            R.id.ok -> {
              ClientSocketUtils.send(MsgDataBean(SocketCmd.SYSTEM_CONTROL).addParams(SocketKey.systemControlKey,KeyEvent.KEYCODE_ENTER) )
            }
            R.id.move_up -> {
                ClientSocketUtils.send(MsgDataBean(SocketCmd.SYSTEM_CONTROL).addParams(SocketKey.systemControlKey,KeyEvent.KEYCODE_DPAD_UP) )
            }
            R.id.move_left -> {
                ClientSocketUtils.send(MsgDataBean(SocketCmd.SYSTEM_CONTROL).addParams(SocketKey.systemControlKey,KeyEvent.KEYCODE_DPAD_LEFT) )
            }
            R.id.move_bottom -> {
                ClientSocketUtils.send(MsgDataBean(SocketCmd.SYSTEM_CONTROL).addParams(SocketKey.systemControlKey,KeyEvent.KEYCODE_DPAD_DOWN) )

            }
            R.id.move_right -> {
                ClientSocketUtils.send(MsgDataBean(SocketCmd.SYSTEM_CONTROL).addParams(SocketKey.systemControlKey,KeyEvent.KEYCODE_DPAD_RIGHT) )
            }
            R.id.home -> {
                ClientSocketUtils.send(MsgDataBean(SocketCmd.SYSTEM_CONTROL).addParams(SocketKey.systemControlKey,KeyEvent.KEYCODE_HOME))
            }
            R.id.back -> {
                ClientSocketUtils.send(MsgDataBean(SocketCmd.SYSTEM_CONTROL).addParams(SocketKey.systemControlKey,KeyEvent.KEYCODE_BACK))
            }
            R.id.close_drivice -> {
                 ClientSocketUtils.send(MsgDataBean(SocketCmd.SYSTEM_CONTROL).addParams(SocketKey.systemControlKey,KeyEvent.KEYCODE_POWER))
            }
            R.id.voice_plus -> {
                ClientSocketUtils.send(MsgDataBean(SocketCmd.SYSTEM_CONTROL).addParams(SocketKey.systemControlKey,KeyEvent.KEYCODE_VOLUME_UP))
            }
            R.id.voice_suv -> {
                ClientSocketUtils.send(MsgDataBean(SocketCmd.SYSTEM_CONTROL).addParams(SocketKey.systemControlKey,KeyEvent.KEYCODE_VOLUME_DOWN))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.close_control).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.ok).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.move_up).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.move_left).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.move_bottom).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.move_right).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.home).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.close_drivice).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.voice_suv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.voice_plus).setOnClickListener(this)
        // Child buttons consume their own clicks, so this listener fires only for taps on the root
        // view outside them. It hides the fragment the same way close_control does.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.supportFragmentManager?.beginTransaction()?.hide(this@ControlFragment)?.commitAllowingStateLoss()

            }

        })

        // The callback is registered before the request is sent, so the reply has a receiver.
        ClientSocketUtils.setResultCallBack(SocketCmd.GET_SYSTEM_ON_OFF_STATE, this)
        ClientSocketUtils.send(MsgDataBean(SocketCmd.GET_SYSTEM_ON_OFF_STATE))
    }

    /**
     * Removing the callback here matters because success calls requireView, which throws once the
     * view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ClientSocketUtils.removeResultCallBack(SocketCmd.GET_SYSTEM_ON_OFF_STATE)
    }


    /**
     * A hidden fragment keeps its view, so onViewCreated does not run again when it is shown. This
     * branch re-requests the on/off state each time the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            ClientSocketUtils.send(MsgDataBean(SocketCmd.GET_SYSTEM_ON_OFF_STATE))
        }
    }

}
