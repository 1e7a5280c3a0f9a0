/*
 * Runs the whole app once against a local DeviceStandIn and prints the connection label and the
 * video names the main screen shows.
 */
package com.telrelio

import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowContentResolver
import standin.DeviceStandIn
import standin.MediaStoreStandIn
import java.io.File

/**
 * The start (the README's start command; not part of `mvn test`): the device stand-in over
 * -Ddevice.dir, the phone's media store over -Dphone.dir, the phone's Wi-Fi gateway pointed at
 * this machine, then the app's own MainActivity under Robolectric, the phone. It prints what the
 * main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val device = DeviceStandIn(File(System.getProperty("device.dir", "device-videos")))
        // Registered under the MediaStore authority, this provider answers the app's media queries
        // from the files in phone.dir.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
            MediaStoreStandIn(File(System.getProperty("phone.dir", "phone-videos"))))
        Phone.pointWifiAtThisMachine()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val label = activity.findViewById<TextView>(R.id.connect_ip)
        val list = activity.findViewById<RecyclerView>(R.id.play_list)
        // A selected label marks a live link; the result is not checked, so after ten seconds the
        // run goes on regardless.
        Phone.waitFor { label.isSelected }
        // Only two more seconds for rows; with none, just the connection line is printed.
        Phone.waitFor(2) { list.childCount > 0 }
        println("connection: ${label.text}")
        for (i in 0 until list.childCount) {
            println("video: ${list.getChildAt(i).findViewById<TextView>(R.id.video_name).text}")
        }
        device.close()
    }
}
