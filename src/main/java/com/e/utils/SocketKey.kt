/*
 * Names the JSON fields used in socket messages. These strings are the wire format, so changing a
 * value breaks agreement with the other end, while renaming the Kotlin constant does not.
 */
package com.e.utils

object SocketKey {
    const val cmd = "cmd"
    const val data = "data"

    const val pwrOn = "pwrOn"
    const val pwrOff = "pwrOff"
    const val result = "result"

    const val fileStart = "fileStart"
    const val fileEnd = "fileEnd"

    const val redColor = "redColor"
    const val greenColor = "greenColor"
    const val blueColor = "blueColor"
    const val light = "light"
    const val sc = "sc"
    const val changeTime = "changeTime"
    const val startPlay = "startPlay"
    const val playType = "playType"
    const val videoName = "videoName"
    const val fileName = "fileName"
    const val fileByte = "fileByte"
    const val offlag = "offlag"
    const val systemControlKey = "systemControlKey"
}
