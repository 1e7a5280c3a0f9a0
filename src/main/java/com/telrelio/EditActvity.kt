/*
 * Lets the user tick videos in the shared server video list and deletes them from the server one
 * at a time over the socket connection. A tap on delete copies the ticked items into deleteList
 * and sends a delete request for the first one. Each success or failure callback drops the
 * finished item and sends the next, hiding the progress tip once the queue is empty. deleteBean
 * holds the item whose request is in flight; the delete-command callback is registered in onCreate
 * and removed in onDestroy.
 */
package com.telrelio

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.e.utils.MsgDataBean
import com.e.utils.SocketCmd
import com.e.utils.SocketKey
import com.e.utils.VideoInfoBean
import com.telrelio.baseList.BaseQuickAdapter
import com.telrelio.baseList.BaseViewHolder
import com.telrelio.utils.ToastUtils

class EditActvity : AppCompatActivity(), ClientSocketUtils.OnResultCallBack {
  /**
   * Queue of items still to delete; its head is the one being sent, and a non-empty queue means a
   * delete run is in progress.
   */
  val deleteList = arrayListOf<VideoInfoBean>()
  /**
   * Removes the confirmed item from the queue and from the shared list that backs the adapter, so
   * the refresh drops its row, then continues with the next item.
   */
  override fun success(cmd: Int,resultCode: Int, data: String) {
    deleteList.remove(deleteBean)
    ClientSocketUtils.mServerVideoList.remove(deleteBean)
    deleteBean = null
    findViewById<RecyclerView>(R.id.local_video_list).adapter?.notifyDataSetChanged()
    if(deleteList.size<1){
      findViewById<TextView>(R.id.up_tips).visibility=View.GONE
    }else{
      deleteServerFile(deleteList[0])
    }

  }

  /**
   * The failed item stays in the server list with its tick kept; deleteBean is not cleared here
   * but is overwritten by the next send.
   */
  override fun onFail(cmd: Int,errorCode: Int, errorMsg: String) {
    Toast.makeText(this@EditActvity,"${deleteBean?.displayName} ${getString(R.string.delete_faile)}",Toast.LENGTH_SHORT).show()
    // Skip the failed file so the next one is tried instead of retrying it forever
    deleteList.remove(deleteBean)

    if(deleteList.size<1){
      findViewById<TextView>(R.id.up_tips).visibility=View.GONE
    }else{
      deleteServerFile(deleteList[0])
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_edit_actvity)
    findViewById<ImageView>(R.id.back).setOnClickListener {
      onBackPressed()
    }
    // The adapter is built on ClientSocketUtils.mServerVideoList itself, so removals made in
    // success appear after notifyDataSetChanged.
    findViewById<RecyclerView>(R.id.local_video_list).adapter = object :BaseQuickAdapter<VideoInfoBean>(R.layout.item_play_list_layout,ClientSocketUtils.mServerVideoList){
      override fun convert(holder: BaseViewHolder, t: VideoInfoBean?, position: Int) {
        holder.getView<CheckBox>(R.id.checked)?.visibility=View.VISIBLE
        holder.setText(R.id.video_name,t?.displayName)
        // The listener for this row's item is attached before isChecked is set, so setting the
        // state writes the item's own value back instead of changing a previously bound item.
        holder.getView<CheckBox>(R.id.checked)?.setOnCheckedChangeListener { _, isChecked ->
          t?.isSelect=isChecked
        }
        holder.getView<CheckBox>(R.id.checked)?.isChecked=t?.isSelect?:false
      }

    }
    findViewById<TextView>(R.id.delete).setOnClickListener {
      if(!ClientSocketUtils.isConnect()){
        ToastUtils.show(this@EditActvity, this@EditActvity.getString(R.string.no_connect))
        return@setOnClickListener
      }
      // A tap while a delete is still in flight is ignored, so nothing is queued or sent twice.
      if(deleteList.isNotEmpty()){
        return@setOnClickListener
      }
      // Items are queued in list order, so deletion runs from the top of the list down.
      for(i in ClientSocketUtils.mServerVideoList.indices){
        if(ClientSocketUtils.mServerVideoList[i].isSelect){
          deleteList.add(ClientSocketUtils.mServerVideoList[i])
        }
      }
      if(deleteList.isEmpty()){
        return@setOnClickListener
      }
      deleteServerFile(deleteList[0])
    }
    ClientSocketUtils.setResultCallBack(SocketCmd.VIDEO_DELETE,this)
  }

  override fun onDestroy() {
    super.onDestroy()
    ClientSocketUtils.removeResultCallBack(SocketCmd.VIDEO_DELETE)
  }
  private var deleteBean: VideoInfoBean? =null
  /**
   * Shows the progress tip, records the bean for the callbacks and sends its data field as the
   * video name.
   */
  private fun deleteServerFile(bean: VideoInfoBean){
    findViewById<TextView>(R.id.up_tips).visibility=View.VISIBLE
    deleteBean=bean
    ClientSocketUtils.send(MsgDataBean(SocketCmd.VIDEO_DELETE).addParams(SocketKey.videoName,bean.data))

  }


}
