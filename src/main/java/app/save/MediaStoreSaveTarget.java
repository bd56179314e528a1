/*
 * Saves a received photo or video through the MediaStore images or video collection instead of
 * plain files. create inserts a pending row with the display name, the MIME type when known, the
 * relative path and a one-hour expiry; the target keeps only the resolver and the row's Uri. Bytes
 * are written through openOutputStream. commit clears pending and expiry on Android Q and later,
 * and cancel deletes the row.
 */
package app.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.settings.MediaTypes;
import app.storage.AppDirs;
import app.util.logging.TaggedLogger;
import com.quavetia.app.transfer.bo.trans.MediaItem;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public final class MediaStoreSaveTarget implements SaveTarget {

    public static final TaggedLogger LOG = new TaggedLogger(MediaStoreSaveTarget.class.getSimpleName());
    public final ContentResolver resolver;
    public final Uri uri;

    public static MediaStoreSaveTarget create(ContentResolver resolver, long taskId, MediaItem item) {
        try {
            boolean isVideo = MediaTypes.isVideo(item.getMimeType());
            // The MIME type decides both the collection and the top folder: a video goes to the
            // video collection under Movies, and anything else goes to images under Pictures.
            Uri storageUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            StringBuilder path = new StringBuilder();
            path.append(isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            // With album "Trip", a picture gets the relative path "Pictures/Trip". Without an
            // album, it is "Pictures/" followed by the name built from the task id.
            if (!TextUtils.isEmpty(item.getAlbumName())) {
                path.append(File.separator);
                path.append(item.getAlbumName());
            } else {
                path.append(File.separator);
                path.append(AppDirs.Holder.instance.transferDirs.buildFileName(taskId));
            }

            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, item.getDisplayName());
            if (!TextUtils.isEmpty(item.getMimeType())) {
                cv.put(MediaStore.MediaColumns.MIME_TYPE, item.getMimeType());
            }

            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, path.toString());
            cv.put(MediaStore.MediaColumns.IS_PENDING, 1);
            // Adds one hour (3,600,000 ms) before dividing by 1000, because the column stores
            // epoch seconds.
            cv.put(MediaStore.MediaColumns.DATE_EXPIRES, (System.currentTimeMillis() + 1000 * 60 * 60) / 1000);
            Uri insertUri = resolver.insert(storageUri, cv);
            if (insertUri == null) {
                throw new IOException("保存到媒体库失败");
            }
            return new MediaStoreSaveTarget(resolver, insertUri);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public MediaStoreSaveTarget(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;

    }

    @Override
    public String getPath() {
        return uri.toString();
    }

    @Override
    public OutputStream openOutputStream() {
        try {
            return resolver.openOutputStream(uri);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void cancel() {
        resolver.delete(uri, null, null);
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void commit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.IS_PENDING, 0);
            cv.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, cv, null, null);
            LOG.debug("save success: " + uri.toString());
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
