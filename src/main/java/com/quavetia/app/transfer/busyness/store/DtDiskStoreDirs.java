/*
 * Each getter builds a fixed subdirectory, apk-cache under the cache dir and message-extra under
 * the files dir, and passes it through mkdirs.
 */
package com.quavetia.app.transfer.busyness.store;

import android.content.Context;

import java.io.File;

/**
 * Directories the old screens keep their files in.
 */
public class DtDiskStoreDirs {

    public static File getApkCacheDir(Context context) {
        return mkdirs(new File(context.getCacheDir(), "apk-cache"));
    }

    public static File getMessageExtraDir(Context context) {
        return mkdirs(new File(context.getFilesDir(), "message-extra"));
    }

    /**
     * The mkdirs result is not checked; the same File comes back either way.
     */
    public static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
