/*
 * Finds a storage folder for videos, creates and deletes files there, and moves a whole file over
 * a raw TCP connection on port 8081. sendFile connects out and streams the file, while writeFile
 * listens on the same port and copies whatever arrives into an existing file. The receiver must
 * already be listening when the sender connects, since neither side retries a failed connection.
 * getSdPath relies on getExtSDCardPath scanning the mount table, and fileExistCreate builds on
 * getSdPath.
 */
package com.e.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket

object FileUtils {

    /**
     * 获取SD卡根目录，先获取外部SD卡，如果没有，则获取内部SD卡
     * @return
     */
    fun getSdPath(): String = getExtSDCardPath().let {
        // With no mounted extSdCard folder found, falls back to the public Movies directory with a
        // trailing slash, so callers can append a bare file name.
        if (it.size < 1) {
            Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES).absolutePath + "/"
        } else {
            it[0]
        }
    }

    /**
     * Returns the full path of a newly created file, or an empty string if a non-empty file of
     * that name already exists; an existing zero-length file is deleted and the call repeats, so
     * it gets recreated and its path returned.
     */
    fun fileExistCreate(fileName:String):String {
        if (ifFileExist(getSdPath() + fileName)) {
            if (File(getSdPath() + fileName).length() == 0L) {
                deleteFile(getSdPath() + fileName)
                return fileExistCreate(fileName)
            }
            return ""
        } else {
            createFile(getSdPath() + fileName)
            return getSdPath() + fileName
        }
    }

    fun createFile(fileName: String): File {
        val file = File(fileName)
        file.createNewFile()
        return file
    }

    fun createDir(dirName: String): File {
        val dir = File(dirName)
        dir.mkdirs()
        return dir
    }

    fun ifFileExist(fileName: String) = File(fileName).exists()


    fun sendFile(context: Context, fileName: String, listener: OnSendFileProgressChangeListener): Boolean {
        var sender: Socket? = null
        var outputStream: OutputStream? = null
        var fis: FileInputStream? = null
        Log.e(FileUtils::class.java.name, "fileName == " + fileName)
        try {
            // Connects to the address from SocketUtils.getWifiRouteIPAddress on port 8081, where
            // writeFile's ServerSocket listens.
            sender = Socket(SocketUtils.getWifiRouteIPAddress(context), 8081)
            if (!sender.isConnected || !ifFileExist(fileName)) {
                try {
                    sender.close()
                } catch (t: Throwable) {
                }
                return false
            }
            outputStream = sender.getOutputStream()
            fis = FileInputStream(fileName)
            val bytes = ByteArray(1024)
            var count = 0
            do {
                count = fis.read(bytes, 0, bytes.size)
                if (count != -1) {
                    outputStream.write(bytes, 0, count)
                    // Reports only this chunk's size, at most 1024, not a running total, so the
                    // listener must add the values up.
                    listener.progressChange(count.toLong())
                }
            } while (count != -1)
        } catch (e: Throwable) {
            // Any failure, such as a refused connection or read error, yields false; the finally
            // block still closes whatever was opened.
            return false
        } finally {
            try {
                sender?.close()
                outputStream?.close()
                fis?.close()
            } catch (e: Throwable) {
            }
        }
        return true
    }

    fun writeFile(fileName:String):Boolean {
        var serverSocket:ServerSocket? = null
        var socket:Socket? = null
        var inputStream:InputStream? = null
        var fos:FileOutputStream? = null
        try {
            Log.e(FileUtils::class.java.name, "aaaaaaaaaaaaaaaa    " + fileName)
            // The target must already exist, for example from fileExistCreate; its contents are
            // then replaced by the received bytes.
            if (!ifFileExist(fileName)) {
                return false
            }
            Log.e(FileUtils::class.java.name, "bbbbbbbbbbbb")
            serverSocket = ServerSocket(8081)
            // accept blocks at most 5 seconds and then throws, which the catch turns into false,
            // so the sender has that long to connect.
            serverSocket.soTimeout = 5000
            var time = 0
            // accept either returns a connected socket or throws, so this loop normally runs once,
            // pausing one second before reading starts.
            while (socket == null || !socket.isConnected) {
                socket = serverSocket.accept()
                Thread.sleep(1000)
                time += 1000
                if (time > 5000)
                    break
            }
            if (socket != null && socket.isConnected) {
                Log.e(FileUtils::class.java.name, "ddddddddd")
                inputStream = socket.getInputStream()
                fos = FileOutputStream(fileName)
                val bytes = ByteArray(1024)
                var count:Int? = null
                // Copies until read returns -1 at end of stream, which happens when the sender
                // closes its socket.
                do {
                    count = inputStream?.read(bytes, 0, bytes.size)
                    if (count == null || count != -1){
                        if (count != null) {
                            fos.write(bytes, 0, count)
                        }
                    }
                } while ((count == null || count != -1) && count != null)
                Log.e(FileUtils::class.java.name, "fffffffffffffffffff")
            } else {
                Log.e(FileUtils::class.java.name, "ccccccccccc")
                return false
            }
        } catch (t: Throwable) {
            Log.e(FileUtils::class.java.name, "ggggg   " + t.message)
            return false
        } finally {
            try {
                serverSocket?.close()
                socket?.close()
                inputStream?.close()
                fos?.close()
            } catch (t: Throwable) {
            }
        }
        return true
    }

    interface  OnSendFileProgressChangeListener {
        fun progressChange(pro: Long)
    }

    /**
     * 扫描文件
     * @param context
     * @param filePath
     */
    fun scanFile(context: Context, filePath: String) {
        // Asks the media scanner to index the file so it shows up in MediaStore queries such as
        // LocalVideoUtils.getLocalVideoList.
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scanIntent.setData(Uri.fromFile(File(filePath)))
        context.sendBroadcast(scanIntent)
    }

    /**
     * 删除文件
     * @param filePath
     * @return
     */
    fun deleteFile(filePath: String): Boolean = try {
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
        true
    } catch (t: Throwable) {
        false
    }

    /**
     * 获取sd的目录及子文件夹路径
     * @return
     */
    fun getExtSDCardPath(): ArrayList<String> = arrayListOf<String>().let {
        try {
            val proc = Runtime.getRuntime().exec("mount")
            val isr = InputStreamReader(proc.inputStream)
            val br = BufferedReader(isr)
            var line: String? = null
            do {
                line = br.readLine()
                if (line != null) {
                    // Mount output lines are space-separated with the mount point in the second
                    // field; each such directory gets a Movice subfolder, created if needed and
                    // added with a trailing slash.
                    if (line.contains("extSdCard")) {
                        val arr = line.split(" ")
                        val path = arr[1]
                        val file = File(path)
                        if (file.isDirectory) {
                            val movicePath = path + "/" + "Movice" + "/"
                            val movice = File(movicePath)
                            if (!movice.exists()) {
                                createDir(movicePath)
                            }
                            if (File(movicePath).exists()) {
                                it.add(movicePath)
                            }
                        }
                    }
                }
            } while (line != null)
            isr.close()
            it
        } catch (t: Throwable) {
            it
        }
    }
}
