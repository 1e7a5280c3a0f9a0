/*
 * Holds the integer command codes placed in the cmd field of every frame, and both ends must use
 * the same numbers. The codes are not declared in numeric order, so check the whole list for
 * clashes before adding one.
 */
package com.e.utils

object SocketCmd {
    const val XINTIAO = 10000

    const val GET_SYSTEM_ON_OFF_STATE = 13000
    const val SYSTEM_ON_OR_OFF = 13001

    const val LOGIN = 11001
    const val START_PLAY = 11002
    const val VIDEO_UP = 11003
    const val VIDEO_DELETE = 11004
    const val PLAY_TYPE = 11005
    const val GET_PLAY_TYPE = 11006

    const val CONNECTION_STATUS = 20000

    const val CHANGE_TIME = 12001
    const val GET_COLOR = 12020
    const val CHANGE_RED = 12021
    const val CHANGE_GREEN = 12022
    const val CHANGE_BLUE = 12023
    const val CHANGE_LIGHT = 12031
    const val GET_LIGHT_SC = 12030
    const val CHANGE_SC = 12032
    const val CHANGE_OFFLAG = 12040
    const val GET_OFFLAG = 12041
    const val SYSTEM_CONTROL = 11010

    const val SET_POWER_ALARM = 12010
    const val GET_POWER_ALARM = 12011
}
