/*
 * Asks an activity's user for storage read and write permission, and only when at least one of the
 * two is still ungranted.
 */
package com.e.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PersionUtils {

    private val storagePersions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * 申请存储读写权限，结果以请求码 0 回到 activity.onRequestPermissionsResult
     */
    fun reqestPersion(activity: Activity) {
        // With both already granted no request is made, so the activity gets no permission result.
        if (storagePersions.any { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }) {
            ActivityCompat.requestPermissions(activity, storagePersions, 0)
        }
    }
}
