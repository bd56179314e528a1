/*
 * Builds the media picker's album list through the androidx loader framework. init must run first:
 * it keeps the activity weakly, takes its LoaderManager and stores the type filter and listener
 * that the callbacks read. onCreateLoader turns the filter into a MediaStore selection and returns
 * an AlbumCursorLoader, which queries matching media in the background and folds the rows into one
 * summary row per bucket after a leading all-media row. onLoadFinished swaps that cursor into the
 * activity's album adapter; onLoaderReset clears it.
 */
package loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.media.AlbumInfo;
import app.settings.MediaTypes;

import com.quavetia.lib.mpicker.ui.MediaPickerActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import query.MediaCursorLoader;

/**
 * Loads the picker's album list: one row per media bucket, led by the all-media album, and hands
 * it to the picker's album adapter, focusing the first album.
 */
public final class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    public LoaderManager loaderManager;
    public WeakReference<Context> contextRef;
    public Set<MediaTypes> filterTypes;
    public ImageLoadListener listener;

    /**
     * Must be called before a loader is created, since onCreateLoader dereferences contextRef and
     * would throw NullPointerException without it. The activity is held weakly so a pending load
     * does not keep a finished activity alive.
     */
    public void init(MediaPickerActivity activity, Set<MediaTypes> filterTypes, ImageLoadListener listener) {
        this.contextRef = new WeakReference<>(activity);
        this.loaderManager = LoaderManager.getInstance(activity);
        this.filterTypes = filterTypes;
        this.listener = listener;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The weak reference is empty once the activity has been collected; with no context a
        // loader cannot be built, so it throws instead.
        Context context = contextRef.get();
        if (context == null)
            throw new IllegalArgumentException("Context released when create loader");
        String selection;
        String[] selectionArgs;
        // GIF-only is tested first and adds a mime_type match on top of the image media type;
        // every branch also requires _size>0, which drops empty files.
        if (MediaTypes.onlyGif(filterTypes)) {
            selection = "media_type=? AND mime_type=? AND _size>0";
            selectionArgs = new String[] {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), "image/gif"};
        } else if (MediaTypes.onlyImages(filterTypes)) {
            selection = "media_type=? AND _size>0";
            selectionArgs = new String[] {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        } else if (MediaTypes.onlyVideos(filterTypes)) {
            selection = "media_type=? AND _size>0";
            selectionArgs = new String[] {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        } else {
            selection = "(media_type=? OR media_type=?) AND _size>0";
            // Neither single-type filter applies, so images and videos are both allowed;
            // DEFAULT_SELECTION_ARGS fills the two placeholders with the image and the video type.
            selectionArgs = MediaCursorLoader.DEFAULT_SELECTION_ARGS;
        }
        return new AlbumCursorLoader(context, selection, selectionArgs);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        MediaPickerActivity activity = (MediaPickerActivity) contextRef.get();
        // A collected activity or a null listener makes the delivered cursor be ignored.
        if (activity == null || listener == null) return;
        activity.albumAdapter.swapCursor(cursor);
        // AlbumCursorLoader always emits the all-media row first, so album index 0 is focused
        // whenever the cursor is non-null.
        if (cursor != null && cursor.moveToFirst()) {
            activity.viewModel.onAlbumSelected(0, AlbumInfo.fromCursor(cursor));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's hold on the old cursor, which the loader is about to close.
        MediaPickerActivity activity = (MediaPickerActivity) contextRef.get();
        if (activity != null) {
            activity.albumAdapter.swapCursor(null);
        }
        Log.d("ImageLoaderCallbacks", "loader has reset");
    }

    public interface ImageLoadListener {
    }

    /**
     * Groups the media rows by bucket into one cursor with the columns AlbumInfo.fromCursor reads.
     */
    public static final class AlbumCursorLoader extends CursorLoader {

        /**
         * Read by position in loadInBackground: 0 id, 1 bucket id, 2 bucket name, 3 MIME type;
         * reordering them breaks those getLong and getString indexes.
         */
        public static final String[] PROJECTION = {
                MediaStore.Files.FileColumns._ID,
                "bucket_id",
                "bucket_display_name",
                MediaStore.MediaColumns.MIME_TYPE
        };

        /**
         * Layout of every album row, matching the order in which the Object[] rows below are
         * built: id, bucket id, bucket name, cover URI, item count.
         */
        public static final String[] COLUMNS = {
                MediaStore.Files.FileColumns._ID, AlbumInfo.COLUMN_BUCKET_ID, AlbumInfo.COLUMN_BUCKET_NAME, AlbumInfo.COLUMN_URI, AlbumInfo.COLUMN_COUNT
        };

        public AlbumCursorLoader(Context context, String selection, String[] selectionArgs) {
            super(context, MediaCursorLoader.QUERY_URI, PROJECTION, selection, selectionArgs, MediaCursorLoader.ORDER_BY);
        }

        @Override
        public Cursor loadInBackground() {
            // A null result still yields the all-media row, with a null cover and a count of 0.
            Cursor media = super.loadInBackground();
            MatrixCursor albums = new MatrixCursor(COLUMNS);
            // LinkedHashMap keeps buckets in first-seen order; with the query sorted newest first,
            // albums follow their newest item and each bucket's cover is its newest item.
            Map<String, Object[]> buckets = new LinkedHashMap<>();
            String allCover = null;
            long total = 0L;
            if (media != null) {
                try {
                    while (media.moveToNext()) {
                        long id = media.getLong(0);
                        String bucketId = media.getString(1);
                        String mimeType = media.getString(3);
                        // The cover URI is built under the collection matching the MIME type,
                        // falling back to the files table for anything that is neither image nor
                        // video.
                        Uri base = MediaTypes.isImage(mimeType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                : MediaTypes.isVideo(mimeType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                : MediaCursorLoader.QUERY_URI;
                        String cover = ContentUris.withAppendedId(base, id).toString();
                        if (allCover == null) allCover = cover;
                        total++;
                        Object[] row = buckets.get(bucketId);
                        if (row == null) {
                            // A new bucket's id is its 1-based position, leaving 0 for the
                            // all-media row. Example: rows in buckets A, B, A give A id 1 with
                            // count 2, B id 2 with count 1, and total 3.
                            buckets.put(bucketId, new Object[] {buckets.size() + 1L, bucketId, media.getString(2), cover, 1L});
                        } else {
                            row[4] = (Long) row[4] + 1L;
                        }
                    }
                } finally {
                    // Closed even when reading throws, since only the MatrixCursor is handed on.
                    media.close();
                }
            }
            // Added first and unconditionally, with id 0 and the all-albums constant as both
            // bucket id and name; its count is the sum of all bucket counts.
            albums.addRow(new Object[] {0L, AlbumInfo.ALL_ALBUMS_ID, AlbumInfo.ALL_ALBUMS_ID, allCover, total});
            for (Object[] row : buckets.values()) {
                albums.addRow(row);
            }
            return albums;
        }
    }
}
