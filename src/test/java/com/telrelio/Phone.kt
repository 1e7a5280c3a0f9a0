package com.telrelio

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Looper
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.DeviceStandIn

/** The host's part that Robolectric, the phone here, needs: its Wi-Fi and its main looper. */
object Phone {

    /** Host setting: the Wi-Fi DHCP gateway is this machine (127.0.0.1), where the device stand-in listens. */
    fun pointWifiAtThisMachine() {
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007F })
    }

    /** Runs the main looper until the condition holds, for at most [seconds]. */
    fun waitFor(seconds: Int = 10, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            // Runs main-thread work that socket threads have posted, so their callbacks land
            // before the check; with seconds at 0 the loop never runs and false comes back
            // unchecked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            // Because a false condition just loops, waitFor(1) { false } serves as a one-second
            // pump of the looper.
            Thread.sleep(20)
        }
        return false
    }
}

/** A test that opens the app's screens against the device stand-in, and closes both afterwards. */
abstract class PhoneTest {
    @get:Rule
    val folder = TemporaryFolder()
    protected var device: DeviceStandIn? = null
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun pointAtDevice() = Phone.pointWifiAtThisMachine()

    @After
    fun closeAll() {
        // Last-opened first, each through pause, stop and destroy, as a back stack would unwind.
        controllers.reversed().forEach { it.pause().stop().destroy() }
        device?.close()
        // A one-second pump lets disconnect callbacks posted to the main thread run before the
        // next test.
        Phone.waitFor(1) { false }
        // The list lives outside the test instance, so it is emptied here to keep one test's
        // videos out of the next.
        ClientSocketUtils.mServerVideoList.clear()
    }

    protected fun startDevice(vararg videos: String): DeviceStandIn {
        val dir = folder.newFolder()
        // Each file holds its own name as text.
        videos.forEach { dir.resolve(it).writeText(it) }
        // Kept in device so closeAll closes it even when the test fails.
        return DeviceStandIn(dir).also { device = it }
    }

    protected fun <T : android.app.Activity> open(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { controllers += it }.get()

    /** The screen that a tap on [button] starts. */
    protected fun <T : android.app.Activity> android.app.Activity.openFrom(button: Int, type: Class<T>): T {
        findViewById<android.view.View>(button).performClick()
        // The intent Robolectric recorded for the tap is used to build the next screen for real.
        return open(type, shadowOf(this).nextStartedActivity)
    }

    /** MainActivity once it is connected and has the device's list. */
    protected fun openConnectedMain(): MainActivity = open(MainActivity::class.java).also {
        // check throws IllegalStateException when the label is not selected within ten seconds.
        check(Phone.waitFor { it.findViewById<android.view.View>(R.id.connect_ip).isSelected })
        // Then up to two seconds for the list to match the files in the device's folder; a
        // mismatch is not an error, and startDevice must have run or device!! throws.
        Phone.waitFor(2) { ClientSocketUtils.mServerVideoList.size == device!!.folder.list()!!.size }
    }
}
