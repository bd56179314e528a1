/*
 * Static helpers that pass through to FileProvider and Formatter, plus one that copies a User's
 * fields into a SessionInfo.
 */
package util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.quavetia.lib.app.bo.user.User;

import java.io.File;

import app.transfer.ipc.SessionInfo;
import format.Formatter;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus ".fileprovider", so the manifest's provider must
        // declare exactly that authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static String formatFileSize(long size) {
        return Formatter.formatSize(size);
    }

    public static String formatSize(long size) {
        return Formatter.formatSize(size);
    }

    /**
     * The user as the session's sender: uid as stamp, name as address and avatar as path.
     */
    public static SessionInfo stringify(User user) {
        return new SessionInfo(user.getName(), user.getAvatar(), user.getUid());
    }
}
