/*
 * Describes one video entry, plus a mutable flag for whether it is selected.
 */
package com.e.utils

data class VideoInfoBean(
    val id: Int,
    val data: String,
    val size: Long,
    val displayName: String,
    val title: String,
    val duration: Long,

    var isSelect: Boolean = false
)
