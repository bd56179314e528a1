/*
 * Stands for Android's MediaStore provider (authority "media") on both phones: the rows of
 * lan.MediaFilesProvider, with each row's file handed to the content resolver as its stream, since
 * closing a provider's file descriptor fails under Robolectric on this JDK.
 */
package session;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;

import lan.MediaFilesProvider;

public class MediaRows extends MediaFilesProvider {
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = super.insert(uri, values);
        File file = rows.get(ContentUris.parseId(row));
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(row, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return row;
    }
}
