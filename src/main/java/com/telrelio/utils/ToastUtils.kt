/*
 * Shows a short toast, and does nothing when the context is null.
 */
package com.telrelio.utils

import android.content.Context
import android.widget.Toast

object ToastUtils{

    fun show(context: Context?, str: String) {
        context?.let {
            Toast.makeText(it, str, Toast.LENGTH_SHORT).show()
        }
    }
}
