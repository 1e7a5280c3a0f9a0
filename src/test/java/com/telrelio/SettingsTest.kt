/*
 * Checks the settings screens reached from a connected MainActivity: each reads the device's
 * current values, shows them, and sends changes that the test then finds in the device's fields.
 * Screens are chained by openFrom from button taps, and openConnectedMain needs a device, so every
 * test starts one first. Bars sit at an offset from device values, light 75 shows as 25 and
 * colours 85, 80, 115 as 15, 10, 45, and the drags map back the same way.
 */
package com.telrelio

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.SeekBar
import android.widget.TextView
import com.telrelio.Phone.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest : PhoneTest() {

    private fun settings() = openConnectedMain().openFrom(R.id.btn_set, SetActivity::class.java)

    /**
     * Waits up to ten seconds for the latest toast to have this text.
     */
    private fun toasted(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** What a user's drag does: the bar moves, then the thumb is released. */
    private fun SeekBar.drag(to: Int) {
        // Setting progress from code does not call onStopTrackingTouch, so the release that makes
        // the screen act is sent to the bar's listener by hand next.
        progress = to
        shadowOf(this).onSeekBarChangeListener.onStopTrackingTouch(this)
    }

    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun syncsTimeAndOpensTheFtpScreen() {
        startDevice()
        val set = settings()
        set.findViewById<TextView>(R.id.sync_system_time).performClick()
        assertTrue(toasted(set.getString(R.string.sys_time_success)))
        // The FTP screen only has to open from the button without throwing.
        set.openFrom(R.id.set_ftp, FTPSetActivity::class.java)
    }

    @Test
    fun lightAndContrastAreReadChangedAndReset() {
        val device = startDevice()
        device.light = 75
        device.sc = 70
        val light = settings().openFrom(R.id.set_light_contrast, LightSetActivity::class.java)
        val lightBar = light.findViewById<SeekBar>(R.id.light_pro_bar)
        val scBar = light.findViewById<SeekBar>(R.id.sc_pro_bar)
        // Light 75 shows as 25 and contrast 70 as 30; the drags below map back the same way, 40 to
        // 90 and 60 to 100.
        assertTrue(waitFor { lightBar.progress == 25 && scBar.progress == 30 })
        assertEquals("50%", light.text(R.id.light_pro))
        assertEquals("50%", light.text(R.id.sc_pro))

        lightBar.drag(40)
        assertTrue(waitFor { device.light == 90 } && toasted(light.getString(R.string.save_light_success)))
        scBar.drag(60)
        assertTrue(waitFor { device.sc == 100 })
        // save puts the device back to light 100 and contrast 51, whatever the bars show.
        light.findViewById<TextView>(R.id.save).performClick()
        assertTrue(waitFor { device.light == 100 && device.sc == 51 })
    }

    @Test
    fun calibrationStepsWrapWithinZeroTo800() {
        val device = startDevice()
        device.offlag = 10
        val calibration = settings().openFrom(R.id.set_screen_calibration, CalibrationSetActivity::class.java)
        val prefix = calibration.getString(R.string.jiaozhunzhi)
        assertTrue(waitFor { calibration.text(R.id.value) == prefix + 10 })

        // Traced from 10: add steps down by 10 and wraps below 0 to 800, suv steps up by 10 and
        // wraps past 800 to 0, hui_fu sets 200, plus steps down by 90 (200, 110, 20, then 800).
        for ((button, value) in listOf(R.id.add to 0, R.id.add to 800, R.id.suv to 0, R.id.suv to 10, R.id.hui_fu to 200, R.id.plus to 110, R.id.plus to 20, R.id.plus to 800)) {
            calibration.findViewById<TextView>(button).performClick()
            // The shown value changes at once; the device's only after the round trip, hence the
            // wait below.
            assertEquals(prefix + value, calibration.text(R.id.value))
            assertTrue(waitFor { device.offlag == value })
        }
        assertTrue(toasted(calibration.getString(R.string.jiaozhun_success)))
    }

    @Test
    fun coloursAreReadChangedAndReset() {
        val device = startDevice()
        device.red = 85
        device.green = 80
        device.blue = 115
        val colour = settings().openFrom(R.id.set_color, ColorSetActivity::class.java)
        val bars = listOf(R.id.red_color_bar, R.id.green_color_bar, R.id.blue_color_bar).map { colour.findViewById<SeekBar>(it) }
        // Each bar reads 70 below the device value: 85, 80, 115 show as 15, 10, 45, and drags to
        // 20, 25, 5 send 90, 95, 75.
        assertTrue(waitFor { bars.map { it.progress } == listOf(15, 10, 45) })
        assertEquals(listOf("50%", "33%", "150%"), listOf(R.id.red_pro, R.id.green_pro, R.id.blue_pro).map { colour.text(it) })

        bars[0].drag(20)
        bars[1].drag(25)
        bars[2].drag(5)
        assertTrue(waitFor { listOf(device.red, device.green, device.blue) == listOf(90, 95, 75) })
        assertTrue(toasted(colour.getString(R.string.save_color_success)))
        // hui_fu sets all three colours back to 100.
        colour.findViewById<TextView>(R.id.hui_fu).performClick()
        assertTrue(waitFor { listOf(device.red, device.green, device.blue) == listOf(100, 100, 100) })
    }

    @Test
    fun powerTimesAreReadAndAPickedTimeIsSent() {
        val device = startDevice()
        device.pwrOn = "07:30"
        device.pwrOff = "23:15"
        val times = settings().openFrom(R.id.set_device_time, OpenDiviceTimeActivity::class.java)
        assertTrue(waitFor { times.text(R.id.system_on_time_text) == "07:30" && times.text(R.id.system_off_time_text) == "23:15" })

        times.findViewById<android.view.View>(R.id.system_off_time).performClick()
        // The picker shows as a TimePickerDialog, so the latest dialog is it.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(21, 5)
        // The positive button hands the time from updateTime to the screen, which shows 21, 5 as
        // 21:05 with a padded minute.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("21:05", times.text(R.id.system_off_time_text))
        // Only the off time changes; the on time goes back unchanged.
        assertTrue(waitFor { device.pwrOn == "07:30" && device.pwrOff == "21:05" })
        assertTrue(toasted(times.getString(R.string.set_open_time_success)))
    }
}
