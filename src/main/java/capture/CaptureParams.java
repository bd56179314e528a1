package capture;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A photo to take with the camera app: where it goes (config) and, once launched, the file made
 * for it (outputPath).
 */
public final class CaptureParams {
    public final Config config;
    public String outputPath;

    public CaptureParams(Config config) {
        this.config = config;
    }

    /**
     * A new empty JPEG file in the pictures folder of the app (config.directory under it when
     * set), named after the current time.
     */
    public File createFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        if (config.directory != null) {
            dir = new File(dir, config.directory);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /**
     * FileProvider authority the camera app writes through, and an optional sub folder.
     */
    public static final class Config {
        public final String authority;
        public final String directory;

        public Config(String authority, String directory) {
            this.authority = authority;
            this.directory = directory;
        }
    }
}
