/*
 * Base for a list cell over a typed list: subclasses create and bind view holders, and say through
 * isItemType which items they handle.
 */
package com.telrelio.baseList

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseCell<T>(val datas: List<T>) {

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, postion: Int);

    fun release() {
    }

    abstract fun isItemType(bean: T, position: Int): Boolean
}
