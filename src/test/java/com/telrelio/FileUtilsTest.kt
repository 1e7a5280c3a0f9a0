/*
 * Checks that createDir makes missing parents, that writeFile gives false when no sender connects,
 * and that a chunk frame carries its bytes as a JSON array.
 */
package com.telrelio

import com.e.utils.FileDataBean
import com.e.utils.FileUtils
import com.e.utils.SocketKey
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun createDirMakesTheNamedFolder() {
        val dir = folder.root.resolve("card/Movice").path
        assertEquals(dir, FileUtils.createDir(dir).path)
        assertTrue(File(dir).isDirectory)
    }

    @Test
    fun writeFileGivesUpWhenNoSenderConnects() {
        var result: Boolean? = null
        // Joined for at most 15 seconds on a daemon thread, so a writeFile that never returns
        // leaves result null and fails the check instead of hanging the run.
        thread(isDaemon = true) { result = FileUtils.writeFile(folder.newFile().path) }.join(15000)
        assertEquals(false, result)
    }

    @Test
    fun aFileChunkCarriesItsBytes() {
        val frame = FileDataBean(11003, fileName = "a.mp4", byteArray = byteArrayOf(1, -2, 3)).parse()
        // The first four bytes are skipped as the frame header; the rest is JSON text.
        val body = JSONObject(String(frame, 4, frame.size - 4))
        assertEquals("[1,-2,3]", body.getJSONArray(SocketKey.fileByte).toString())
    }
}
