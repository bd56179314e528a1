package app.common;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.quavetia.lib.app.bo.user.User;

import java.io.File;

import app.transfer.ipc.SessionInfo;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The sender of a task: uid as stamp, name as address and avatar as path. Without a user the
     * sender is anonymous (stamp 0).
     */
    public static SessionInfo userToken(User user) {
        if (user == null) {
            return new SessionInfo(null, null, 0L);
        }
        return new SessionInfo(user.getName(), user.getAvatar(), user.getUid());
    }

    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
