/*
 * Stands for Android's MediaStore provider (authority "media") in the download test: Robolectric has
 * none. Each inserted row is a file under a temp folder named by its RELATIVE_PATH and DISPLAY_NAME.
 * A row's output stream is handed out through Robolectric's ContentResolver registry: closing a
 * ParcelFileDescriptor needs java.io opened to Robolectric, which the test JVM does not do.
 */
package lan;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Shadows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

public class MediaFilesProvider extends ContentProvider {
    public final File root = new File(System.getProperty("java.io.tmpdir"), "media-" + System.nanoTime());
    public final HashMap<Long, File> rows = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(root, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        dir.mkdirs();
        long id = rows.size() + 1;
        File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        rows.put(id, file);
        Uri row = ContentUris.withAppendedId(uri, id);
        Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                return null;
            }
        });
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        File file = rows.get(ContentUris.parseId(uri));
        if (file != null) {
            cursor.addRow(new Object[]{file.getAbsolutePath()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return rows.containsKey(ContentUris.parseId(uri)) ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        File file = rows.remove(ContentUris.parseId(uri));
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
