/*
 * Holds the update screen's state: the current stage as LiveData starting at noUpdate, the update
 * details, and the verified package file, which ApkMoveVerifyTask sets. The static verifyFile
 * checks a file against the size and MD5 given in UpdateData.
 */
package app.update;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.storage.AppDirs;
import app.util.FileUtils;
import app.util.logging.TaggedLogger;

import com.quavetia.lib.app.bo.app.UpdateData;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import app.storage.FileStore;

public final class UpdateViewModel extends ViewModel {

    public final TaggedLogger logger;
    public final FileStore fileStore;

    public final MutableLiveData<UpdateState> state;
    public final MutableLiveData<UpdateData> updateInfo;

    public File apkFile;

    public UpdateViewModel() {
        this.logger = new TaggedLogger(getClass().getSimpleName());
        this.fileStore = AppDirs.Holder.instance.helper;

        state = new MutableLiveData<>(UpdateState.noUpdate);
        updateInfo = new MutableLiveData<>();

        this.apkFile = null;
    }

    /**
     * Check 文件是否正确
     */
    public static boolean verifyFile(UpdateData data, File file) {
        // The cheap size check runs first, so a missing file or one of the wrong length is
        // rejected without being hashed.
        if (file == null || !file.exists() || file.length() != data.getDataSize()) {
            return false;
        }

        // 计算文件的 MD5，失败时为 null
        String value = null;
        // A path that is not a regular file is never hashed, so value stays null and the check
        // fails.
        if (file.isFile()) {
            TaggedLogger fileLogger = new TaggedLogger(FileUtils.class.getSimpleName());
            // errorMessage follows the step in progress, so the log tells whether creating the
            // digest or reading the file failed.
            String errorMessage = "can not instance MD5";
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                errorMessage = "file read fail";
                try (FileInputStream stream = new FileInputStream(file)) {
                    byte[] buffer = new byte[2048];
                    while (true) {
                        int read = stream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        digest.update(buffer, 0, read);
                    }
                }
                byte[] bytes = digest.digest();
                if (bytes != null && bytes.length > 0) {
                    StringBuilder builder = new StringBuilder("");
                    for (int i = 0; i < bytes.length; i++) {
                        // Each byte is masked to 0..255 and zero-padded to two lowercase hex
                        // digits, so byte 0x0a gives "0a" and -1 gives "ff"; a 16-byte digest
                        // gives 32 characters.
                        String hex = Integer.toHexString(bytes[i] & 0xff);
                        if (hex.length() < 2) {
                            builder.append(0);
                        }
                        builder.append(hex);
                    }
                    value = builder.toString();
                }
            } catch (Exception e) {
                fileLogger.errorWithThrowable(errorMessage, e);
            }
        }

        // Any exception leaves value null, so the result is false. The comparison ignores case, so
        // an uppercase expected MD5 still matches, and a null expected MD5 never matches.
        return value != null && value.equalsIgnoreCase(data.getMd5());
    }

}
