package app.storage;

import java.io.File;

/**
 * The update directory (files/update): the downloaded APK of a version, and the temporary file it
 * is downloaded to.
 */
public final class FileStore {

    public File dir;

    public final File getApkFile(long versionCode, boolean temp) {
        String name = "app-" + versionCode + ".apk";
        return new File(dir, temp ? name + ".tmp" : name);
    }
}
