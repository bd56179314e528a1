/*
 * Utility methods: two size formatters that both call Formatter.formatSize, so they give the same
 * output, and a content Uri for a file through FileProvider.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import format.Formatter;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static String formatSize(long size) {
        return Formatter.formatSize(size);
    }

    public static String formatFileSize(long size) {
        return Formatter.formatSize(size);
    }

    /**
     * Content uri of the file through the app's FileProvider (authority package name + ".fileprovider").
     */
    public static Uri getFileUri(Context context, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
