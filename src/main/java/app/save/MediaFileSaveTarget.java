/*
 * Saves a received photo or video into the public Movies or Pictures folder as plain files. create
 * chooses the folder, a subfolder named after the album or built from the task id, and
 * collision-free names for the final and temporary files, checking that each one resolves inside
 * its parent. The instance then follows a write, commit, cleanup order: bytes go to the temporary
 * file, commit renames it and asks the media scanner to index it, and cleanup removes whatever
 * temporary file is left.
 */
package app.save;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import app.settings.MediaTypes;
import app.storage.AppDirs;
import app.util.logging.TaggedLogger;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import transfer.error.CodedTransException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public final class MediaFileSaveTarget implements SaveTarget {

    public static final TaggedLogger LOG = new TaggedLogger(MediaFileSaveTarget.class.getSimpleName());
    public final MediaItem item;
    public final File tempFile;
    public final File targetFile;
    public final MediaScannerConnection scanner;

    public static MediaFileSaveTarget create(long taskId, MediaItem item, MediaScannerConnection scanner) {
        boolean isVideo = MediaTypes.isVideo(item.getMimeType());
        String displayName = item.getDisplayName();
        String albumName = item.getAlbumName();
        String indexPath = AppDirs.Holder.instance.transferDirs.buildFileName(taskId);

        File publicDir = Environment.getExternalStoragePublicDirectory(isVideo
                ? Environment.DIRECTORY_MOVIES
                : Environment.DIRECTORY_PICTURES);

        // An empty or null album name falls back to the folder name built from the task id.
        File storageRoot;
        if (TextUtils.isEmpty(albumName)) {
            storageRoot = new File(publicDir, indexPath);
        } else {
            storageRoot = new File(publicDir, albumName);
        }
        // This check runs before mkdirs, so an album name such as "../Download" cannot make the
        // code create directories outside the public folder.
        requireInside(publicDir, storageRoot);
        if (!storageRoot.exists()) {
            // A failed mkdirs is only logged. Opening the output stream later is where a missing
            // folder would fail.
            if (!storageRoot.mkdirs()) {
                LOG.debug("create storage root fail : " + publicDir.getPath());
            }
        }

        File targetFile = uniqueFile(storageRoot, displayName);
        // uniqueFile only checks whether a name exists and does not create the file. The temporary
        // name is "tmp_" plus the display name, e.g. "tmp_a.jpg", with its own numbering.
        File tempFile = uniqueFile(storageRoot, "tmp_" + displayName);
        requireInside(storageRoot, targetFile);
        requireInside(storageRoot, tempFile);
        return new MediaFileSaveTarget(item, tempFile, targetFile, scanner);
    }

    // Ensures the file resolves to a location below the given base directory
    private static void requireInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Comparing canonical paths with a trailing separator rejects the base itself and
            // sibling folders. With base "/sdcard/Pictures", "/sdcard/Pictures2/x" fails while
            // "/sdcard/Pictures/x" passes.
            if (!filePath.startsWith(basePath + File.separator)) {
                throw new IOException("invalid save path: " + file.getPath());
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Tries the plain name first, then "s1_name", "s2_name" and so on. For example, if "a.jpg" and
     * "s1_a.jpg" exist, it returns "s2_a.jpg". At the 100th numbered try it returns "s100_name"
     * even when that file exists.
     */
    public static File uniqueFile(File root, String name) {
        String defName = name;
        File file;
        int last;
        for (last = 0; ; last++) {
            if (last == 0) {
                name = defName;
            } else {
                name = String.format(Locale.US, "s%d_%s", last, defName);
            }
            file = new File(root, name);
            // 避免无限创建
            if (!file.exists() || last >= 100) {
                break;
            }
        }
        return file;
    }

    public MediaFileSaveTarget(MediaItem item, File tempFile, File targetFile, MediaScannerConnection scanner) {
        this.item = item;
        this.tempFile = tempFile;
        this.targetFile = targetFile;
        this.scanner = scanner;

    }

    @Override
    public String getPath() {
        return targetFile.getAbsolutePath();
    }

    @Override
    public OutputStream openOutputStream() {
        try {
            return new FileOutputStream(tempFile);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void cleanup() {
        if (tempFile.delete()) {
            LOG.warn("media temp delete success, maybe rename fail: " + item.getIndexText());
        }
    }

    @Override
    public void commit() {
        try {
            if (!tempFile.renameTo(targetFile)) {
                throw new CodedTransException(1, "保存失败");
            }
            scanner.scanFile(targetFile.getAbsolutePath(), null);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
