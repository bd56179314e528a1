/*
 * Creates a pending entry in the shared Documents collection through the MediaStore content
 * resolver, then lets the caller stream bytes into it and either publish or discard it. create
 * inserts the row with IS_PENDING set and a one-hour expiry, and the returned target keeps the
 * row's Uri plus a computed file path. Callers write through openOutputStream, then either commit,
 * which clears pending and expiry on Android Q and later, or cancel, which deletes the row.
 * getPath asks the provider for the real file location and falls back to the computed path.
 */
package app.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.storage.AppDirs;
import app.util.logging.TaggedLogger;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class DocumentSaveTarget implements SaveTarget {

    public static final TaggedLogger LOG = new TaggedLogger(DocumentSaveTarget.class.getSimpleName());
    public final ContentResolver resolver;
    public final Uri uri;
    public final String path;

    /**
     * Builds the relative path "Documents/<name from buildFileName(taskId)>", which is used for
     * the insert and again for the fallback path. Any failure, including a null insert result,
     * reaches the caller as the original exception.
     */
    public static DocumentSaveTarget create(ContentResolver resolver, long taskId, FileData data) {
        try {
            ArrayList<String> storagePaths = new ArrayList<>();
            storagePaths.add(Environment.DIRECTORY_DOCUMENTS);
            storagePaths.add(AppDirs.Holder.instance.transferDirs.buildFileName(taskId));
            String path = TextUtils.join(File.separator, storagePaths);

            Uri storageUri = MediaStore.Files.getContentUri("external");
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, data.getName());
            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                cv.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_DOCUMENT);
            }
            cv.put(MediaStore.MediaColumns.IS_PENDING, 1);
            // Adds 1000 * 60 * 60 = 3,600,000 ms (one hour) before dividing by 1000, because this
            // column holds epoch seconds.
            cv.put(MediaStore.MediaColumns.DATE_EXPIRES, (System.currentTimeMillis() + 1000 * 60 * 60) / 1000);
            Uri insertUri = resolver.insert(storageUri, cv);
            if (insertUri == null) {
                throw new IOException("保存到Documents失败");
            }

            // The fallback appends the display name to the same segments and resolves it under the
            // app's externalDir. getPath prefers the provider's DATA column over this value.
            storagePaths.add(data.getName());
            path = TextUtils.join(File.separator, storagePaths);
            File file = new File(AppDirs.Holder.instance.transferDirs.externalDir, path);
            return new DocumentSaveTarget(resolver, insertUri, file.getAbsolutePath());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public DocumentSaveTarget(ContentResolver resolver, Uri uri, String path) {
        this.resolver = resolver;
        this.uri = uri;
        this.path = path;

    }

    @Override
    public String getPath() {
        String defPath = path;
        // Only the DATA column is requested. No row or an empty value keeps the computed path, and
        // any exception is logged at debug level instead of propagating.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null)) {
            if (cursor.moveToFirst()) {
                String filePath = cursor.getString(0);
                if (!TextUtils.isEmpty(filePath)) {
                    return filePath;
                }
            }
        } catch (Exception e) {
            LOG.debug("load save result fail: " + e.getMessage());
        }
        return defPath;
    }

    @Override
    public OutputStream openOutputStream() {
        try {
            // Each call opens a fresh stream on the inserted row, and the stream belongs to the
            // caller. A failure is rethrown unwrapped.
            return resolver.openOutputStream(uri);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void cancel() {
        // Deleting the row discards the pending entry together with any bytes written so far.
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
