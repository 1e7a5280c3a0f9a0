/*
 * Checks uploading phone videos to the device and deleting device videos. The phone's videos are
 * files in a temporary folder served as the media store, and the device keeps its videos in its
 * own folder, so results are judged by comparing those files. Upload offers only videos the device
 * lacks, and delete goes on after a file that fails.
 */
package com.telrelio

import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrelio.Phone.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowContentResolver
import standin.MediaStoreStandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpAndDeleteTest : PhoneTest() {

    private fun phoneVideos(vararg videos: Pair<String, Int>): File {
        val dir = folder.newFolder()
        // Sizes from 10 to 5000 bytes with content cycling through 0 to 250, so a copy that drops
        // or reorders bytes would not compare equal.
        videos.forEach { (name, size) -> dir.resolve(name).writeBytes(ByteArray(size) { (it % 251).toByte() }) }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, MediaStoreStandIn(dir))
        return dir
    }

    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    private fun View.name() = findViewById<TextView>(R.id.video_name).text.toString()

    @Test
    fun uploadsTheCheckedVideosThatTheDeviceLacks() {
        val device = startDevice("a.mp4")
        val phone = phoneVideos("a.mp4" to 10, "b.mp4" to 5000, "c.mp4" to 300)
        val up = openConnectedMain().openFrom(R.id.btn_up, UpActivity::class.java)
        val list = up.findViewById<RecyclerView>(R.id.local_video_list)
        // a.mp4 is on both sides, so only b.mp4 and c.mp4 are offered.
        assertEquals(listOf("b.mp4", "c.mp4"), list.rows().map { it.name() })

        val button = up.findViewById<View>(R.id.up)
        // Checking one row selects the upload button and unchecking clears it; all_select then
        // selects it again.
        list.rows()[1].findViewById<CheckBox>(R.id.checked).performClick()
        assertTrue(button.isSelected)
        list.rows()[1].findViewById<CheckBox>(R.id.checked).performClick()
        assertFalse(button.isSelected)
        up.findViewById<CheckBox>(R.id.all_select).performClick()
        assertTrue(button.isSelected)

        button.performClick()
        // up_tips going away marks the end of the upload; only then are files compared byte for
        // byte.
        assertTrue(waitFor { up.findViewById<View>(R.id.up_tips).visibility == View.GONE })
        for (name in listOf("b.mp4", "c.mp4")) {
            assertArrayEquals(phone.resolve(name).readBytes(), device.folder.resolve(name).readBytes())
        }
        assertEquals("100%", up.findViewById<TextView>(R.id.jindu_pro_text).text.toString())
        // Uploaded videos leave the list.
        assertEquals(0, list.adapter!!.itemCount)
        // After asking with 11001, the app's device list holds all three.
        ClientSocketUtils.send(com.e.utils.MsgDataBean(11001))
        assertTrue(waitFor { ClientSocketUtils.mServerVideoList.map { it.displayName } == listOf("a.mp4", "b.mp4", "c.mp4") })
    }

    @Test
    fun aRefusedUploadToastsTheDevicesMessage() {
        val device = startDevice()
        // A folder already named b.mp4 makes the device refuse it, and its refusal text must reach
        // the phone as a toast.
        device.folder.resolve("b.mp4").mkdir()
        phoneVideos("b.mp4" to 10)
        val up = openConnectedMain().openFrom(R.id.btn_up, UpActivity::class.java)
        up.findViewById<CheckBox>(R.id.all_select).performClick()
        up.findViewById<View>(R.id.up).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "cannot store b.mp4" })
        assertEquals(View.GONE, up.findViewById<View>(R.id.up_tips).visibility)
    }

    @Test
    fun deletesTheCheckedVideosAndGoesOnPastAFailure() {
        val device = startDevice("a.mp4", "b.mp4", "c.mp4")
        val edit = openConnectedMain().openFrom(R.id.btn_edit, EditActvity::class.java)
        val list = edit.findViewById<RecyclerView>(R.id.local_video_list)
        val delete = edit.findViewById<View>(R.id.delete)
        val tips = edit.findViewById<View>(R.id.up_tips)

        delete.performClick()
        // With nothing checked, delete shows no progress tips.
        assertTrue(tips.visibility != View.VISIBLE)

        list.rows().filter { it.name() != "b.mp4" }.forEach { it.findViewById<CheckBox>(R.id.checked).performClick() }
        // Removed from the device's folder behind the app, so deleting c.mp4 fails.
        device.folder.resolve("c.mp4").delete()
        delete.performClick()
        // The second tap must start no second run: only one toast appears in all.
        delete.performClick()
        assertTrue(waitFor { tips.visibility == View.GONE })
        assertEquals("c.mp4 " + edit.getString(R.string.delete_faile), ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(listOf("b.mp4"), device.folder.list()!!.toList())
        // The failed c.mp4 stays in the list while the deleted a.mp4 is gone.
        assertEquals(listOf("b.mp4", "c.mp4"), list.rows().map { it.name() })
    }
}
