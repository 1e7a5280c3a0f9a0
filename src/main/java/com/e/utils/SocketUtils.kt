/*
 * Reads the Wi-Fi DHCP gateway and writes it as dotted text, lowest byte first, so 0x0100007F
 * gives 127.0.0.1.
 */
package com.e.utils

import android.content.Context
import android.net.wifi.WifiManager

object SocketUtils {

    /**
     * Wi-Fi 网关（设备）地址，DHCP 信息中的整数按低字节在前排列
     */
    fun getWifiRouteIPAddress(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val gateway = wifiManager.dhcpInfo.gateway
        return "${gateway and 0xFF}.${gateway shr 8 and 0xFF}.${gateway shr 16 and 0xFF}.${gateway shr 24 and 0xFF}"
    }
}
