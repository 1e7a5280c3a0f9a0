/*
 * Shows the phone's local videos, minus any whose display name already appears in
 * ClientSocketUtils.mServerVideoList, and uploads the checked ones one at a time. sendFileName
 * announces a file over the socket; a success reply with code 0 streams its bytes through
 * FileUtils.sendFile, and code 1 drops it and announces the next queued file. progressChange sums
 * bytes across the whole batch. The VIDEO_UP callback is registered in onCreate and removed in
 * onDestroy.
 */
package com.telrelio

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.e.utils.FileUtils
import com.e.utils.LocalVideoUtils
import com.e.utils.MsgDataBean
import com.e.utils.SocketCmd
import com.e.utils.SocketKey
import com.e.utils.VideoInfoBean
import com.telrelio.baseList.BaseQuickAdapter
import com.telrelio.baseList.BaseViewHolder
import com.telrelio.utils.ToastUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_up.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class UpActivity : AppCompatActivity(), ClientSocketUtils.OnResultCallBack,
        FileUtils.OnSendFileProgressChangeListener {
    private val mVideoList = ArrayList<VideoInfoBean>()           //本地视频
    /**
     * Upload queue; index 0 is always the file being announced or sent.
     */
    internal val mNeedVideList = ArrayList<VideoInfoBean>()         //上传视频
    /**
     * Local videos whose display name matches a server video.
     */
    private var mChongFuList = ArrayList<VideoInfoBean>()
    private var mUpVideoAllSize: Long = 0                               //上传文件的总大小
    private var mHasUpVideoSize: Long = 0                               //已经上传的文件大小
    private var mainScope = MainScope()
    /**
     * File currently in flight; null between uploads.
     */
    private var mUpBean: VideoInfoBean? = null

    /**
     * pro is added as an increment, not an absolute position: with a 200-byte total, two calls of
     * 50 give 50%. The zero check avoids dividing by zero.
     */
    override fun progressChange(pro: Long) {
        if (mUpVideoAllSize == 0L)
            return
        // sendFile runs on an IO coroutine, so the counter and the views are updated on Main.
        mainScope.launch(Dispatchers.Main) {
            mHasUpVideoSize += pro
            up_jindu.progress = (mHasUpVideoSize * 100 / mUpVideoAllSize).toInt()
            jindu_pro_text.text = ((mHasUpVideoSize * 100 / mUpVideoAllSize).toInt().toString() + "%")
        }
    }

    override fun success(cmd: Int, resultCode: Int, data: String) {
        // Code 0 means the server created the file, so its bytes are streamed.
        if (resultCode == 0) {
            if (mUpBean != null) {
                Log.e(UpActivity::class.java.name, "服务端文件创建成功")
                if (mUpBean != null) {
                    mainScope.launch(Dispatchers.IO) { FileUtils.sendFile(this@UpActivity, mUpBean?.data
                            ?: "", this@UpActivity) }
                }
            }
        } else if (resultCode == 1) {
            // Code 1 finishes the current file: it leaves the queue and the list, and the next
            // name is sent, so uploads chain until the queue is empty.
            mNeedVideList.remove(mUpBean)
            mVideoList.remove(mUpBean)
            mUpBean = null
            local_video_list.adapter?.notifyDataSetChanged()
            if (mNeedVideList.size > 0) {
                sendFileName(mNeedVideList[0])
            } else {
                up_tips.visibility = View.GONE
            }
        }
    }

    /**
     * Hides the upload tip but leaves the queue and mUpBean as they are.
     */
    override fun onFail(cmd: Int, errorCode: Int, errorMsg: String) {
        Toast.makeText(this, errorMsg.takeIf { it.isNotEmpty() } ?: getString(R.string.up_file_no_error), Toast.LENGTH_SHORT).show()
        up_tips.visibility = View.GONE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_up)
        back.setOnClickListener { onBackPressed() }
        up.setOnClickListener {
            if (!ClientSocketUtils.isConnect()) {
                ToastUtils.show(this, getString(R.string.no_connect))
                return@setOnClickListener
            }
            upFile()
        }
        mVideoList.addAll(LocalVideoUtils.getLocalVideoList(this))//获取SD卡中所有视频的信息
        //判断是否有重复的视频
        for (i in mVideoList.indices) {
            for (j in ClientSocketUtils.mServerVideoList.indices) {
                if (mVideoList[i].displayName == ClientSocketUtils.mServerVideoList[j].displayName) {
                    mChongFuList.add(mVideoList[i])
                    break
                }
            }
        }
        // Removal happens after the scan so the list is not changed while it is indexed.
        for (i in mChongFuList.indices) {
            mVideoList.remove(mChongFuList[i])
        }

        // Sets every item to the box's state and rebuilds the queue to match; up is only marked
        // selected when something is queued.
        all_select.setOnClickListener {
            for (i in mVideoList.indices) {
                mVideoList[i].isSelect = all_select.isChecked
            }
            mNeedVideList.clear()
            if (all_select.isChecked) {
                mNeedVideList.addAll(mVideoList)
            }
            up.isSelected = mNeedVideList.size > 0
            local_video_list.adapter?.notifyDataSetChanged()
        }
        local_video_list.adapter = object : BaseQuickAdapter<VideoInfoBean>(R.layout.item_up_ist_layout, mVideoList) {
            override fun convert(holder: BaseViewHolder, t: VideoInfoBean?, position: Int) {
                holder.getView<View>(R.id.checked)?.visibility = View.VISIBLE
                holder.setText(R.id.video_name, t?.displayName)
                holder.getView<CheckBox>(R.id.checked)?.isChecked = t?.isSelect ?: false
                // Keeps the queue in step with each checkbox; the contains checks stop a video
                // being queued twice.
                holder.getView<CheckBox>(R.id.checked)?.setOnClickListener {
                    t?.isSelect = holder.getView<CheckBox>(R.id.checked)?.isChecked ?: false
                    if (t != null && t.isSelect && !mNeedVideList.contains(t)) {
                        mNeedVideList.add(t)
                    } else if ((t == null || !t.isSelect) && mNeedVideList.contains(t)) {
                        mNeedVideList.remove(t)
                    }
                    up.isSelected = mNeedVideList.size > 0
                }
                // t!! throws if the adapter ever passes a null item.
                Glide.with(this@UpActivity).load(Uri.fromFile(File(t!!.data))).into(holder.getView<ImageView>(R.id.player_status)!!)
            }
        }
        // Without this registration, success and onFail are never called for VIDEO_UP.
        ClientSocketUtils.setResultCallBack(SocketCmd.VIDEO_UP, this)
    }

    private fun upFile() {
        mUpVideoAllSize = 0
        mHasUpVideoSize = 0
        // Replacing the scope cancels coroutines from a previous batch before the new one starts.
        mainScope.cancel()
        mainScope = MainScope()
        for (i in mNeedVideList.indices) {
            // Total is the sum of the queued sizes, the base for the percentage.
            mUpVideoAllSize += mNeedVideList[i].size
        }
        if (mNeedVideList.size > 0) {
            sendFileName(mNeedVideList[0])
        }
    }

    private fun sendFileName(bean: VideoInfoBean) {
        // Set before sending so the server's reply applies to this file.
        mUpBean = bean
        up_tips.visibility = View.VISIBLE
        ClientSocketUtils.send(MsgDataBean(SocketCmd.VIDEO_UP).addParams(SocketKey.fileName, bean.displayName))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending sends and unregisters so no callbacks reach a destroyed activity.
        mainScope.cancel()
        ClientSocketUtils.removeResultCallBack(SocketCmd.VIDEO_UP)
    }
}
