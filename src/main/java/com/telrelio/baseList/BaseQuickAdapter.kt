/*
 * Adapts a nullable list to a RecyclerView, inflating one layout for every row and leaving
 * subclasses to fill each row in convert.
 */
package com.telrelio.baseList

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseQuickAdapter<T>(val layoutResId: Int, val data: List<T>?) : RecyclerView.Adapter<BaseViewHolder>() {
    private val TAG = BaseQuickAdapter::class.java.name

    abstract fun convert(holder: BaseViewHolder, dataEntity: T?, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))
    }

    /**
     * A null list gives zero items.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Positions past the list's end call convert with null data, so convert must accept a null
        // entity.
        if (position < (data?.size ?: 0)) {
            convert(holder, data?.get(position), position)
        } else
            convert(holder, null, position)
    }
}
