/*
 * Wraps an SMB share as the upload destination for one transfer run. The constructor logs in as
 * guest or with the given user and password. It then creates, under the share URI, a root
 * directory named from the local device name and a stamp. The resolve methods map each item kind
 * to a fixed subdirectory of that root, creating directories as needed, and return the target
 * SmbFile. openOutput returns a stream for a file directly under the root. With isRestore set,
 * targets get a .tmp suffix and any existing file of that name is deleted first.
 */
package lantransfer;

import android.text.TextUtils;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.context.CIFSContextCredentialWrapper;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import app.util.SmbConfig;
import app.util.logging.TaggedLogger;

public final class SmbShareStorage {
    public final String userName;
    public final String password;
    /**
     * The stamp is part of the root directory name, so the same device name and stamp resolve to
     * the same root.
     */
    public final long stamp;
    public final SmbFile root;

    public SmbShareStorage(String userName, String password, String rootUri, long stamp) throws MalformedURLException, SmbException, java.net.UnknownHostException {
        new TaggedLogger(SmbShareStorage.class.getSimpleName());
        NtlmPasswordAuthenticator authenticator;
        if (TextUtils.isEmpty(userName)) {
            // 未填写用户名时以访客身份登录
            authenticator = new NtlmPasswordAuthenticator((String)null, (String)null, (String)null, NtlmPasswordAuthenticator.AuthenticationType.GUEST);
        } else {
            // 使用用户名和密码登录，授权域为空
            authenticator = new NtlmPasswordAuthenticator((String)null, userName, password);
        }
        PropertyConfiguration config = SmbConfig.CONFIG;
        BaseContext context = new BaseContext(config);
        CIFSContextCredentialWrapper auth = new CIFSContextCredentialWrapper(context, authenticator);
        this.userName = userName;
        this.password = password;
        this.stamp = stamp;
        String rootName = buildRootName(stamp);
        SmbFile smbFile = new SmbFile(rootUri, auth);
        this.root = new SmbFile(smbFile, rootName);
        // mkdirs also creates missing parents, and the existence check lets a run reuse a root
        // that already exists.
        if (!this.root.exists()) {
            this.root.mkdirs();
        }
    }

    public static String buildRootName(long stamp) {
        String name = DeviceInfo.forLocalDevice().getName();
        // Locale.US keeps the number in ASCII digits; for a device named Phone and stamp 42 the
        // name is Phone-42.
        return String.format(Locale.US, "%s-%d", name, stamp);
    }

    public final SmbFileOutputStream openOutput(String filePath) throws SmbException {
        SmbFile file;
        try {
            // The path is resolved relative to root. URL and host errors are wrapped in
            // RuntimeException, while an SmbException from exists or delete reaches the caller as
            // declared.
            file = new SmbFile(this.root, "/" + filePath);
            if (file.exists()) {
                // 要写入的文件已经存在时先删除，同名文件会被覆盖
                file.delete();
            }

            return new SmbFileOutputStream(file);
        } catch (UnknownHostException | MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public final SmbFile resolveApkTarget(AppInfo appInfo, boolean isRestore) throws SmbException {
        SmbFile apkDir;
        try {
            // 在共享根目录下的 "/安装包" 子目录中存放安装包
            apkDir = new SmbFile(this.root, "/安装包");
            if (!apkDir.exists()) {
                apkDir.mkdirs();
            }
        } catch (UnknownHostException | MalformedURLException e) {
            throw new RuntimeException(e);
        }
        // 文件名为 名称-版本.apk，临时文件追加 .tmp 后缀
        String projectName = String.format(Locale.US, "%s-%s.apk%s", appInfo.getAppName(), appInfo.getVName(), isRestore ? ".tmp" : "");
        try {
            SmbFile target = new SmbFile(apkDir, "/" + projectName);
            if (isRestore && target.exists()) {
                target.delete();
            }

            return target;
        } catch (MalformedURLException | UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    public final SmbFile resolveMediaTarget(MediaItem mediaItem, boolean isRestore) throws SmbException {
        String albumName = mediaItem.getAlbumName();
        SmbFile file;
        try {
            // 在共享目录下创建 "/照片和视频" 子目录，用于存储图片与视频资源
            file = new SmbFile(this.root, "/照片和视频");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (UnknownHostException | MalformedURLException e) {
            throw new RuntimeException(e);
        }

        SmbFile file2;
        if (TextUtils.isEmpty(albumName)) {
            file2 = file;
        } else {
            // 按相册名建立子目录，失败时退回到上级目录
            try {
                file2 = new SmbFile(file, "/" + albumName);
                if (!file2.exists()) {
                    file2.mkdirs();
                }
            } catch (UnknownHostException | MalformedURLException | SmbException e) {
                file2 = null;
            }
        }
        if (file2 != null) {
            file = file2;
        }
        // The display name is used as is, so two items with the same display name in one album
        // resolve to the same target.
        String mediaDisplyName = String.format(Locale.US, "%s%s", mediaItem.getDisplayName(), isRestore ? ".tmp" : "");

        try {
            SmbFile target = new SmbFile(file, "/" + mediaDisplyName);
            if (isRestore && target.exists()) {
                target.delete();
            }

            return target;
        } catch (MalformedURLException | UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    public final SmbFile resolveFileTarget(FileData fileData, boolean isRestore) throws SmbException {
        String name = fileData.getName();
        SmbFile file;
        try {
            file = new SmbFile(this.root, "/文件");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (UnknownHostException | MalformedURLException e) {
            throw new RuntimeException(e);
        }

        // Existence is tested on the name without .tmp, so the index rises until that name is
        // free. If report.pdf and report.1.pdf both exist, the target is report.2.pdf.
        int index = 0;

        while(true) {
            try {
                if (!(new SmbFile(file, "/" + addIndexSuffix(index, name))).exists()) {
                    // 尚未被占用的文件名
                    String indexedName = addIndexSuffix(index, name);
                    String className = String.format(Locale.US, "%s%s", indexedName, isRestore ? ".tmp" : "");
                    SmbFile target = new SmbFile(file, "/" + className);
                    if (isRestore && target.exists()) {
                        target.delete();
                    }
                    return target;
                }
                // 名称已存在时在扩展名前追加序号，避免重名
                ++index;
            } catch (MalformedURLException | UnknownHostException e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * An index of 0 or less returns the name unchanged. Otherwise the index is inserted as its own
     * dot-separated part before the last part. report.pdf with 2 gives report.2.pdf,
     * archive.tar.gz with 1 gives archive.tar.1.gz, and a name with no dot such as notes gets the
     * index appended, giving notes.1.
     */
    public static String addIndexSuffix(int index, String name) {
        if (index <= 0) {
            return name;
        } else {
            // 用分隔符 "\\." 分隔文件名称到数组
            ArrayList<String> strings = new ArrayList<>(Arrays.asList(name.split("\\.")));
            if (strings.size() > 1) {
                strings.add(strings.size() - 1, String.valueOf(index));
            } else {
                strings.add(String.valueOf(index));
            }
            return TextUtils.join(".", strings);
        }
    }
}
