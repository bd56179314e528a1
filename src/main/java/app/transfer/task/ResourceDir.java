/*
 * Creates and reopens numbered backup package directories under the cache directory. Each package
 * holds meta.json, a serialized TransResource with per-type statistics, and one "<type>.list" file
 * per transfer type with one JSON object per line. create picks an unused name, writes meta.json
 * and then runs the constructor, which reads it back. The getters lazily parse list files into
 * cached fields. setMedia and setFiles rewrite a list file, update that type's statistics in meta
 * and persist them through saveMeta.
 */
package app.transfer.task;

import android.util.Log;

import app.storage.AppDirs;
import app.storage.DirectoryCreator;
import app.transfer.types.TaskError;
import app.transfer.types.TransferType;

import com.google.gson.Gson;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;

import transfer.error.TransException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static app.transfer.TransferTask.estimateTimeout;
import static app.util.FileUtils.readFileToString;
import static app.util.FileUtils.readLines;
import static app.util.FileUtils.writeLines;
import static app.util.FileUtils.writeStringToFile;

/**
 * 代表一个: 备份数据的传输包
 */
public final class ResourceDir {

    /**
     * One Gson instance serializes both meta.json and every list line.
     */
    public static final Gson gson = new Gson();

    /**
     * Taken from the create time stored in meta.json, not parsed from the directory name.
     */
    public final long id;
    public final File dir;
    public final TransResource meta;

    public static ResourceDir create() throws TransException {
        // 确保新建的资源目录不重复
        long idx = System.currentTimeMillis() + 1;
        // Counting starts one above the current time so the first pass tries the current
        // millisecond. Example: at time 1000 it tries "1000", and if that exists, "999", and so on
        // downward.
        while (true) {
            idx -= 1;
            AppDirs dirs = AppDirs.Holder.instance;
            File current = new File(dirs.bkupDirs.cacheDir, Long.toString(idx));
            // An existing name is never reused; the loop moves on to the next lower number.
            if (current.exists()) continue;
            if (current.mkdir()) {
                // 创建成功, 先填充 meta
                File metafile = new File(current, "meta.json");
                TransResource meta = TransResource.create(idx);
                String json = gson.toJson(meta);
                // meta.json must be written before the constructor runs, because the constructor
                // fails with RESOURCE_NOT_FOUND when the file is absent.
                writeStringToFile(metafile, json);
                // 当前文件填空完成
                return new ResourceDir(current);
            } else {
                // A failed mkdir moves on to the next lower number only when the name was taken
                // meanwhile; otherwise the directory cannot be created and an error is raised.
                Log.w("a", "create res dir fail: " + current.getPath());
                TaskError.RESOURCE_NOT_FOUND.doAssert(current.exists());
                continue;
            }
        }
    }

    /**
     * The directory itself is not checked here. A missing directory surfaces as RESOURCE_NOT_FOUND
     * from the constructor, because its meta.json cannot exist.
     */
    public static ResourceDir open(long taskIdxId) throws TransException {
        AppDirs dirs = AppDirs.Holder.instance;
        File dir = new File(dirs.bkupDirs.cacheDir, Long.toString(taskIdxId));
        return new ResourceDir(dir);
    }

    /**
     * Both a missing meta.json and a null result from gson.fromJson are reported as RESOURCE_NOT_FOUND.
     */
    public ResourceDir(File taskIdxDir) throws TransException {
        this.dir = taskIdxDir;
        File metafile = new File(taskIdxDir, "meta.json");
        TaskError.RESOURCE_NOT_FOUND.doAssert(metafile.exists());
        String json = readFileToString(metafile);
        meta = gson.fromJson(json, TransResource.class);
        TaskError.RESOURCE_NOT_FOUND.doAssert(meta != null);
        id = meta.getCreateTime();
    }

    /**
     * The file name is the enum constant's name. For example, TransferType.media maps to
     * "media.list" inside this package directory.
     */
    public final File listFile(TransferType type) {
        String fileName = String.format("%s.list", type.name());
        return new File(dir, fileName);
    }

    /**
     * These cached lists stay null until a getter or setter first fills them. They are public, so
     * anything assigned here directly is what the getters return.
     */
    public List<AppInfo> apps = null;
    public List<CallLogInfo> callLogs = null;
    public List<Contact> contacts = null;
    public List<FileData> files = null;
    public List<MediaItem> media = null;
    public List<SmsData> sms = null;

    /**
     * Loaded once and then served from the cache. A missing list file gives an empty list, never
     * null. Lines for which gson.fromJson returns null are dropped, so count can be less than the number
     * of lines.
     */
    public final List<MediaItem> getMedia() {
        if (media == null) {
            File listFile = listFile(TransferType.media);
            ArrayList<MediaItem> result = new ArrayList<>();
            if (listFile.exists()) {
                for (String line : readLines(listFile)) {
                    MediaItem item = gson.fromJson(line, MediaItem.class);
                    if (item != null) result.add(item);
                }
            }
            media = result;
        }
        return media;
    }

    /**
     * Follows the same lazy, null-skipping, cached pattern as getMedia, reading "contact.list".
     */
    public final List<Contact> getContacts() {
        if (contacts == null) {
            File listFile = listFile(TransferType.contact);
            ArrayList<Contact> result = new ArrayList<>();
            if (listFile.exists()) {
                for (String line : readLines(listFile)) {
                    Contact item = gson.fromJson(line, Contact.class);
                    if (item != null) result.add(item);
                }
            }
            contacts =  result;
        }
        return contacts;
    }

    /**
     * Same pattern, reading "callLog.list".
     */
    public final List<CallLogInfo> getCallLogs() {
        if (callLogs == null) {
            File listFile = listFile(TransferType.callLog);
            ArrayList<CallLogInfo> result = new ArrayList<>();
            if (listFile.exists()) {
                for (String line : readLines(listFile)) {
                    CallLogInfo item = gson.fromJson(line, CallLogInfo.class);
                    if (item != null) result.add(item);
                }
            }
            callLogs =  result;
        }
        return callLogs;
    }

    /**
     * Same pattern, reading "sms.list".
     */
    public final List<SmsData> getSms() {
        if (sms == null) {
            File listFile = listFile(TransferType.sms);
            ArrayList<SmsData> result = new ArrayList<>();
            if (listFile.exists()) {
                for (String line : readLines(listFile)) {
                    SmsData item = gson.fromJson(line, SmsData.class);
                    if (item != null) result.add(item);
                }
            }
            sms =  result;
        }
        return sms;
    }

    /**
     * Same pattern. App entries are read from "apk.list", not a file named after apps.
     */
    public final List<AppInfo> getApps() {
        if (apps == null) {
            File listFile = listFile(TransferType.apk);
            ArrayList<AppInfo> result = new ArrayList<>();
            if (listFile.exists()) {
                for (String line : readLines(listFile)) {
                    AppInfo item = gson.fromJson(line, AppInfo.class);
                    if (item != null) result.add(item);
                }
            }
            apps =  result;
        }
        return apps;
    }

    /**
     * Same pattern, reading "file.list".
     */
    public final List<FileData> getFiles() {
        if (files == null) {
            File listFile = listFile(TransferType.file);
            ArrayList<FileData> result = new ArrayList<>();
            if (listFile.exists()) {
                for (String line : readLines(listFile)) {
                    FileData item = gson.fromJson(line, FileData.class);
                    if (item != null) result.add(item);
                }
            }
            files =  result;
        }
        return files;
    }

    // 数据更新 ===================================================

    public final void setMedia(ArrayList<MediaItem> items) {
        // The passed list object becomes the cache itself, so later changes to items are seen by
        // getMedia.
        this.media = items;
        File listFile = listFile(TransferType.media);
        ArrayList<String> listLines = new ArrayList<>();
        long extraLen = 0, costTime = 0;
        for (MediaItem item : items) {
            // extraLen totals the media byte sizes, and costTime totals a per-item timeout
            // estimate from each size.
            extraLen += item.getSize();
            costTime += estimateTimeout(item.getSize());
            String json = gson.toJson(item);
            listLines.add(json);
        }
        // The list file is written before the statistics, so setMetaSize below records the new
        // file length.
        writeLines(listFile, listLines);
        // 更新统计并刷新 meta.json
        TransData data = meta.getData(TransferType.media);
        // When meta has no entry for this type, the list file is still rewritten, but no
        // statistics change and meta.json is left as it was.
        if (data != null) {
            int count = listLines.size();
            // A non-empty list gets one extra estimateTimeout(0). Example: two items of sizes s1
            // and s2 give estimateTimeout(s1) + estimateTimeout(s2) + estimateTimeout(0), while an
            // empty list stays at 0.
            if (count > 0) costTime += estimateTimeout(0);
            data.setCount(count);
            data.setMetaSize(listFile.length());
            data.setExtraSize(extraLen);
            data.setCostTime(costTime);
            saveMeta();
        }
    }

    /**
     * Overwrites meta.json with the whole in-memory meta, so any statistics changed on it are
     * persisted.
     */
    public final void saveMeta() {
        File metaFile = new File(dir, "meta.json");
        String json = gson.toJson(meta);
        writeStringToFile(metaFile, json);
    }

    /**
     * Mirrors setMedia for "file.list", with the same one-extra-timeout rule and the same skip
     * when meta has no file entry.
     */
    public final void setFiles(ArrayList<FileData> items) {
        this.files = items;
        File listFile = listFile(TransferType.file);
        ArrayList<String> listLines = new ArrayList<>();
        long extraLen = 0, costTime = 0;
        for (FileData item : items) {
            extraLen += item.getSize();
            costTime += estimateTimeout(item.getSize());
            String json = gson.toJson(item);
            listLines.add(json);
        }
        writeLines(listFile, listLines);
        // 更新统计并刷新 meta.json
        TransData data = meta.getData(TransferType.file);
        if (data != null) {
            int count = listLines.size();
            if (count > 0) costTime += estimateTimeout(0);
            data.setMetaSize(listFile.length());
            data.setExtraSize(extraLen );
            data.setCount(count);
            data.setCostTime(costTime);
            saveMeta();
        }
    }

}
