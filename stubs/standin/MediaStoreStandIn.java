// Stand-in for the phone's media store (Robolectric, the phone here, has no media provider): it
// answers video queries with the files of one folder. The start and the tests register it for
// the "media" authority.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

public class MediaStoreStandIn extends ContentProvider {
    private final File folder;

    public MediaStoreStandIn(File folder) {
        this.folder = folder;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The selection, its arguments and the sort order are all ignored here, whereas the media
        // store filters and orders rows by them.
        MatrixCursor cursor = new MatrixCursor(projection);
        File[] videos = folder.listFiles(File::isFile);
        if (videos == null) {
            return cursor;
        }
        Arrays.sort(videos);
        for (int i = 0; i < videos.length; i++) {
            File video = videos[i];
            String name = video.getName();
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case MediaStore.Video.Media._ID: row[c] = i + 1; break;
                    case MediaStore.Video.Media.DATA: row[c] = video.getAbsolutePath(); break;
                    case MediaStore.Video.Media.SIZE: row[c] = video.length(); break;
                    case MediaStore.Video.Media.DISPLAY_NAME: row[c] = name; break;
                    case MediaStore.Video.Media.TITLE: row[c] = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name; break;
                    // Always 0 here, whereas the media store gives the video's length in
                    // milliseconds.
                    case MediaStore.Video.Media.DURATION: row[c] = 0L; break;
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
