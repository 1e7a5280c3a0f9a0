/*
 * Reads the device's video library from MediaStore, turns each row into a VideoInfoBean, and
 * builds a content URI for a single video from its id. getLocalVideoList queries the external
 * video table, walks the cursor and always closes it; callers get an empty list rather than an
 * exception when the query fails or finds nothing.
 */
package com.e.utils

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore

object LocalVideoUtils {

    private val sLocalVideoColumns = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DESCRIPTION, MediaStore.Video.Media.IS_PRIVATE, MediaStore.Video.Media.TAGS,
            MediaStore.Video.Media.CATEGORY, MediaStore.Video.Media.LANGUAGE, MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.MINI_THUMB_MAGIC,
            MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.BOOKMARK)

    private val sLocalVideoThumbnailColumns = arrayOf(MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID)

    fun getLocalVideoList(context:Context):ArrayList<VideoInfoBean> {
        var cursor: Cursor? = null
        try {
            // Rows come newest first by DATE_ADDED; the wide projection is requested, but only six
            // columns are read below.
            cursor = context.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    sLocalVideoColumns, null, null,
                    MediaStore.Video.Media.DATE_ADDED + " DESC")
            val list = ArrayList<VideoInfoBean>()
            // A null cursor or an empty result skips the loop and returns the empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val videoId = cursor.getInt(cursor.getColumnIndex(
                            MediaStore.Video.Media._ID))
                    val path = cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.Media.DATA))
                    val videoSize = cursor.getLong(cursor.getColumnIndex(
                            MediaStore.Video.Media.SIZE))
                    val displayName = cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.Media.DISPLAY_NAME))
                    val title = cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.Media.TITLE))
                    val timeLength = cursor.getLong(cursor.getColumnIndex(
                            MediaStore.Video.Media.DURATION))
                    val info = VideoInfoBean(videoId, path, videoSize, displayName, title, timeLength)
                    list.add(info)
                } while (cursor.moveToNext())
            }
            return list
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        return ArrayList()
    }

    fun getVideoUri(id: String): String {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(id).build().toString()
    }
}
