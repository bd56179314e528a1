/*
 * Picks where received files are saved under the public Documents directory, inside a folder named
 * from a version number. It avoids existing files by inserting a counter before the extension, and
 * optionally adds a ".tmp" suffix. It also maps FileData paths to File objects, relative to
 * external storage when the data is visible.
 */
package app.storage;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.util.logging.TaggedLogger;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class FileSaver {

    public static final TaggedLogger LOG = new TaggedLogger(FileSaver.class.getSimpleName());
    // 文件名前缀
    public final String namePrefix;
    // 获取外部存储路径
    public final File externalDir = Environment.getExternalStorageDirectory();

    public FileSaver() {
        // Used by buildFileName as the start of every save-folder name.
        this.namePrefix = "w_bkup";
    }

    /**
     * 根据version版本号、传递的文件信息、是否为临时路径判断，创建保存文件
     * @param version 版本号
     * @param data 文件数据
     * @param isTmp 是否是临时路径
     * @return 保存文件
     */
    public final File createSaveFile(long version, FileData data, boolean isTmp) {

        // 1. 保存路径
        // 获取指定类型的公共目录！
        File backupDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The folder name comes from buildFileName, e.g. version 12 gives "w_bkup_12" under
        // Documents.
        File saveDir = new File(backupDir, buildFileName(version));

        // 没有的情况下创建，创建失败则报错日志
        if (!saveDir.exists() && !saveDir.mkdirs()) {
            // A failed mkdirs is only logged as a warning and the method carries on. If formatting
            // the message throws, the format string and arg count are logged, then the args as
            // JSON.
            Object[] args = {saveDir.getAbsolutePath()};
            String tag = LOG.tag;
            try {
                Log.w(tag, String.format("create save dir fail: %s", args));
            } catch (Exception e) {
                Log.e(tag, String.format("fmt fail for [%s], arg length: %d", "create save dir fail: %s", 1));
                try {
                    Log.e(tag, TaggedLogger.gson.toJson(args));
                } catch (Exception e2) {
                    Log.e(tag, "args json output fail");
                }
            }
        }

        // 2. 源文件名称
        String origName = new File(data.getName()).getName();

        // Index 0 tries the plain source name. getName above has already stripped any directory
        // part. Each later index adds a counter, and the loop ends at the first free name.
        int index = 0;
        do {
            String nameIndexed = origName;
            if (index > 0) {
                // 重新拼接重复后缀，重复后缀加在后缀名之前
                List<String> split = new ArrayList<>(Arrays.asList(origName.split("\\.")));
                // 后缀加入到文件名中
                int insertIdx = split.size();
                // The counter goes before the last dot-separated part. "a.b.txt" at index 2 splits
                // to [a, b, txt], inserts at 2 and gives "a.b.2.txt". A name with no dot, like
                // "readme", just gets "readme.1".
                if (insertIdx > 1) {
                    insertIdx -= 1;
                }
                split.add(insertIdx, String.valueOf(index));
                nameIndexed = TextUtils.join(".", split);
            }

            // The ".tmp" suffix is added after the counter, e.g. "a.1.txt.tmp", so existence is
            // checked on the final name.
            if (isTmp) {
                nameIndexed = nameIndexed + ".tmp";
            }

            // 目标文件
            File target = new File(saveDir, nameIndexed);
            if (!target.exists()) {
                // 不存在
                // 返回文件目录
                return target;
            } else if (index > 100) {
                // At index 101, after 102 tries, the name is returned even though that file
                // already exists.
                LOG.warn("save file name try many times in " + saveDir.getPath());
                LOG.warn("file name: " + nameIndexed);
                // 返回文件目录，并打印日志
                return target;
            }
            // 递增
            index++;
        } while (true);
    }

    /**
     * 文件地址解析
     *
     * @param fileData 文件
     * @return 文件
     */
    public final File resolveFile(FileData fileData) {

        File file;
        // 文件根路径
        if (fileData.isVisible()) {
            // Visible data is resolved relative to external storage; otherwise getPath is used as
            // a full path.
            file = new File(externalDir, fileData.getPath());
        } else {
            file = new File(fileData.getPath());
        }
        return file;
    }

    /**
     * 文件构建方法
     *
     * @param version 版本号
     * @return 拼接后的文件名
     */
    public final String buildFileName(long version) {

        // Locale.US keeps the digits in ASCII whatever the device locale.
        return String.format(Locale.US,"%s_%d", namePrefix, version);
    }
}
