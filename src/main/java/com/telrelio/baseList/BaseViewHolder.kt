/*
 * Holds one RecyclerView row and finds views by id inside it; setText returns the holder so calls
 * chain, and does nothing when no such view exists.
 */
package com.telrelio.baseList

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setText(viewId: Int, text: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId)?.text = text
        return this
    }

    /**
     * The view with this id inside the item, or null when the item has none.
     */
    fun <T : View> getView(viewId: Int): T? = itemView.findViewById(viewId)
}
