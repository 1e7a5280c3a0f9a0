package com.telrelio

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e.utils.MsgDataBean
import com.telrelio.Phone.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.DeviceStandIn

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : PhoneTest() {
    /**
     * Goes through PhoneTest.open so the activity is paused, stopped and destroyed after the test.
     */
    private fun open() = open(MainActivity::class.java)

    private fun MainActivity.label() = findViewById<TextView>(R.id.connect_ip)

    /**
     * True once the label turns selected within ten seconds, which these tests take as connected.
     */
    private fun MainActivity.connected() = waitFor { label().isSelected }

    /**
     * Names of the rows the RecyclerView has laid out, not of all adapter items; with a few videos
     * the two agree.
     */
    private fun MainActivity.listed(): List<String> {
        val list = findViewById<RecyclerView>(R.id.play_list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.video_name).text.toString() }
    }

    @Test
    fun withNoDeviceTheLabelShowsNoConnection() {
        val activity = open()
        assertTrue(waitFor { activity.label().text == activity.getString(R.string.no_connection) })
        assertFalse(activity.label().isSelected)
        // Opening the screen asks for storage with request code 0, the code
        // PersionUtils.reqestPersion uses, since Robolectric grants nothing by default.
        assertEquals(0, shadowOf(activity).lastRequestedPermission.requestCode)

        // With no link, a tap on the play-type icon only toasts no_connect.
        activity.findViewById<android.view.View>(R.id.play_type).performClick()
        assertEquals(activity.getString(R.string.no_connect), ShadowToast.getTextOfLatestToast())
        // A denied storage result for request 0 toasts play_open_persimission.
        activity.onRequestPermissionsResult(0, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(activity.getString(R.string.play_open_persimission), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun connectsWithHeartbeatAndListsTheDeviceVideos() {
        val device = startDevice("b.mp4", "a.mp4")
        // Set before open so the type read on connecting is 2, which the icon shows as
        // play_type_3.
        device.playType = 2
        val activity = open()
        assertTrue(activity.connected())
        assertEquals(activity.getString(R.string.has_connection) + "127.0.0.1:8080", activity.label().text.toString())
        // The list must read a.mp4, b.mp4 although the files were created as b.mp4, a.mp4.
        assertTrue(waitFor { activity.listed() == listOf("a.mp4", "b.mp4") })
        val playType = activity.findViewById<android.widget.ImageView>(R.id.play_type)
        // heartbeats counts pulses the device received; one or more shows the heartbeat is running
        // on the link.
        assertTrue(waitFor { device.heartbeats > 0 && shadowOf(playType.drawable).createdFromResId == R.mipmap.play_type_3 })
    }

    @Test
    fun tappingAVideoPlaysItAndThePlayTypeCycles() {
        val device = startDevice("a.mp4")
        val activity = open()
        assertTrue(activity.connected() && waitFor { activity.listed().size == 1 })
        activity.findViewById<RecyclerView>(R.id.play_list).getChildAt(0).performClick()
        // A row tap must make the device play the data value of that list entry.
        assertTrue(waitFor { device.playing == ClientSocketUtils.mServerVideoList[0].data })

        val playType = activity.findViewById<android.widget.ImageView>(R.id.play_type)
        // Taps step the type to 1, 2, then back to 0; the icon changes at once, the device's value
        // only after the round trip, hence the wait.
        for ((type, icon) in listOf(1 to R.mipmap.play_type_2, 2 to R.mipmap.play_type_3, 0 to R.mipmap.play_type_1)) {
            playType.performClick()
            assertEquals(icon, shadowOf(playType.drawable).createdFromResId)
            assertTrue(waitFor { device.playType == type })
        }
    }

    @Test
    fun theRemotePanelSendsKeysAndHides() {
        val device = startDevice()
        val activity = open()
        assertTrue(activity.connected())
        activity.findViewById<TextView>(R.id.btn_control).performClick()
        // A one-second pump of the looper, so the fragment transaction has committed before the
        // panel is looked up by its tag.
        waitFor(1) { false }
        val panel = activity.supportFragmentManager.findFragmentByTag("control")!!
        val close = panel.requireView().findViewById<TextView>(R.id.close_control)
        // The panel's close_control must be selected before keys are tried.
        assertTrue(waitFor { close.isSelected })

        // Each remote button paired with the code the device must get; these match Android's
        // KeyEvent codes for ENTER, DPAD up, left, down, right, HOME, BACK and volume up and down.
        for ((id, key) in listOf(R.id.ok to 66, R.id.move_up to 19, R.id.move_left to 21, R.id.move_bottom to 20,
                R.id.move_right to 22, R.id.home to 3, R.id.back to 4, R.id.voice_plus to 24, R.id.voice_suv to 25)) {
            panel.requireView().findViewById<android.view.View>(id).performClick()
            assertTrue(waitFor { device.lastKey == key })
        }
        // close_drivice must switch the device off, seen in its on flag.
        panel.requireView().findViewById<android.view.View>(R.id.close_drivice).performClick()
        assertTrue(waitFor { !device.on })

        // Three ways must hide the panel: its close button, a tap on its root view, and Back.
        close.performClick()
        assertTrue(waitFor { panel.isHidden })
        activity.findViewById<TextView>(R.id.btn_control).performClick()
        // A reopened panel is shown with close_control no longer selected.
        assertTrue(waitFor { !panel.isHidden && !close.isSelected })
        panel.requireView().performClick()
        assertTrue(waitFor { panel.isHidden })
        activity.findViewById<TextView>(R.id.btn_control).performClick()
        assertTrue(waitFor { !panel.isHidden })
        activity.onBackPressed()
        assertTrue(waitFor { panel.isHidden })
        // Back hides the panel instead of finishing the activity.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun addDeviceOpensTheWifiPicker() {
        val activity = open()
        activity.findViewById<TextView>(R.id.btn_add_device).performClick()
        // Robolectric records the started intent instead of launching it, so the system Wi-Fi
        // picker is checked by its action.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun aDroppedDeviceShowsNoConnectionAndABroadcastReconnects() {
        // Closed at once, so the screen opens with nothing listening.
        startDevice().close()
        val activity = open()
        // A one-second pause so the failed first attempt is over before a new device starts.
        waitFor(1) { false }
        val dir = folder.newFolder()
        // Kept in the shared device field so closeAll shuts it even if the test fails before its
        // own close.
        device = DeviceStandIn(dir)
        assertFalse(activity.label().isSelected)
        // The connectivity-change broadcast makes the screen connect again, now to the new device.
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertTrue(activity.connected())
        device!!.close()
        // A drop from the device's side must bring back the no_connection text and an unselected
        // label.
        assertTrue(waitFor { activity.label().text == activity.getString(R.string.no_connection) && !activity.label().isSelected })
    }

    @Test
    fun resultsGoToOnFailOrSuccessAndUnclaimedRepliesAreDropped() {
        startDevice("a.mp4")
        val activity = open()
        assertTrue(activity.connected())
        val seen = mutableListOf<String>()
        val callBack = object : ClientSocketUtils.OnResultCallBack {
            override fun success(cmd: Int, resultCode: Int, data: String) { seen += "success $cmd $resultCode" }
            override fun onFail(cmd: Int, errorCode: Int, errorMsg: String) { seen += "fail $cmd $errorCode" }
        }
        // 11010 has no callback: its reply is dropped and the link goes on
        ClientSocketUtils.send(MsgDataBean(11010).addParams("systemControlKey", 3))
        // Callbacks are kept per command, so both 11002 replies reach this one object.
        ClientSocketUtils.setResultCallBack(11002, callBack)
        // A path the device lacks: its reply goes to onFail with code -1.
        ClientSocketUtils.send(MsgDataBean(11002).addParams("startPlay", "/no/such.mp4"))
        // Waits, inside the argument, for the list to arrive, then asks to play its first entry,
        // which answers success with code 0.
        ClientSocketUtils.send(MsgDataBean(11002).addParams("startPlay", ClientSocketUtils.mServerVideoList.let { waitFor { it.isNotEmpty() }; it[0].data }))
        assertTrue(waitFor { seen.size == 2 })
        // Removed before the asserts so it catches nothing in later tests; ClientSocketUtils
        // outlives each test.
        ClientSocketUtils.removeResultCallBack(11002)
        // The fail comes before the success, the order the two requests were sent in.
        assertEquals(listOf("fail 11002 -1", "success 11002 0"), seen)
        // The unclaimed 11010 reply left the link up.
        assertTrue(activity.label().isSelected)
    }
}
