/*
 * Queries the external MediaStore files table with the picker's fixed projection and
 * newest-modified-first order, leaving the filter to the caller. Its URI, default selection
 * arguments and sort order are public so AlbumCursorLoader reuses them.
 */
package query;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * Loads the media rows of the picker, newest first, from the MediaStore files table.
 */
public final class MediaCursorLoader extends CursorLoader {

    public static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    public static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
    };

    /**
     * Fills the two placeholders of a selection that accepts images or videos, the image type
     * first.
     */
    public static final String[] DEFAULT_SELECTION_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    /**
     * AlbumCursorLoader relies on this order to make each album's newest item its cover.
     */
    public static final String ORDER_BY = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

    public MediaCursorLoader(Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
    }
}
