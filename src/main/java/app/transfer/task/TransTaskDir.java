/*
 * Manages a transfer task's working directory under the temp directory. The directory holds the
 * moved resource package in "res", progress in "pro.json" and downloaded apks in "down". create
 * sums the package size, allocates a new directory, moves the package into it, writes empty
 * progress and saves a new TransTask record. open loads that record from TransTaskStore, and the
 * constructor reloads the package and pro.json from the record's path time. updateProgress and
 * reset keep the in-memory progress, pro.json and the stored task counters in step.
 */
package app.transfer.task;

import com.google.gson.Gson;
import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.trans.TaskProgress;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.db.entity.TransTask;

import app.storage.AppDirs;
import app.storage.DirectoryCreator;
import app.transfer.ipc.SessionInfo;
import app.util.logging.TaggedLogger;
import store.TransTaskStore;
import transfer.error.TransException;

import java.io.File;

import static app.transfer.types.TaskError.RESOURCE_NOT_FOUND;
import static app.transfer.types.TaskError.TASK_NOT_FOUND;
import static app.util.FileUtils.readFileToString;
import static app.util.FileUtils.writeStringToFile;
import static java.util.Locale.US;

public final class TransTaskDir {

    public final static TaggedLogger LOG = new TaggedLogger(TransTaskDir.class.getSimpleName());

    public final static Gson GSON = new Gson();

    public final TransTask task;
    public final ResourceDir resource;
    public final File dir;
    public final TaskProgress progress;

    /**
     * The record is looked up by idxTime, and a null result raises TASK_NOT_FOUND.
     */
    public static TransTaskDir open(long idxTime) throws TransException {
        TransTask info = TransTaskStore.getDao().load(idxTime);
        TASK_NOT_FOUND.assertNotNull(info);
        return new TransTaskDir(info);

    }

    public TransTaskDir(TransTask info) throws TransException {
        task = info;
        long idxTime = info.getPathTime();
        AppDirs dirs = AppDirs.Holder.instance;
        dir = new File(dirs.bkupDirs.tempDir, Long.toString(idxTime));
        // The package lives in the "res" subdirectory. ResourceDir's constructor fails with
        // RESOURCE_NOT_FOUND if its meta.json is missing.
        resource = new ResourceDir(new File(dir, "res"));
        File progressFile = new File(dir, "pro.json");
        RESOURCE_NOT_FOUND.doAssert(progressFile.exists());
        String json = readFileToString(progressFile);
        progress = GSON.fromJson(json, TaskProgress.class);
        RESOURCE_NOT_FOUND.doAssert(progress != null);
    }

    /**
     * 创建任务目录
     * @param remote 对端信息
     * @param res 资源包的id
     * @param src 是否是发送方
    * */
    public static TransTaskDir create(
            SessionInfo sess,
            long res,
            DeviceInfo remote,
            String lanPath,
            boolean src)
            throws TransException
    {
        // 计算传输数据包大小
        ResourceDir resource = ResourceDir.open(res);
        File resDir = resource.dir;
        TransResource resMeta = resource.meta;
        long resTotalSize = 0;
        // The total counts both list-file bytes and payload bytes. Example: a 2 KB list with 10 MB
        // of files adds about 10 MB + 2 KB.
        for (TransData data : resMeta.getDataEntries()) {
            resTotalSize += data.getMetaSize() + data.getExtraSize();
        }
        // res now holds the current time for createTask. The directory name idx can end up lower
        // if names are taken, so the record receives both values.
        res = System.currentTimeMillis();
        // 确保新建目录不重复
        long idx = res + 1;
        while (true) {
            idx -= 1;
            AppDirs dirs = AppDirs.Holder.instance;
            File file = new File(dirs.bkupDirs.tempDir, Long.toString(idx));
            if (file.exists()) continue;
            if (file.mkdir()) {
                File dstRes = new File(file, "res");
                // renameTo moves the package out of the cache directory, so afterwards it exists
                // only under this task.
                if (resDir.renameTo(dstRes)) {
                    // 当前文件填空完成
                    saveProgress(file, new TaskProgress());
                    TransTask info = TransTaskStore.createTask(sess, remote, resTotalSize, res, idx);
                    info.setLan(true);
                    info.setLanPath(lanPath);
                    info.setSrc(src);
                    // On the receiving side, the local device is recorded as the destination and
                    // the remote one as the source. On the sending side, createTask's values are
                    // kept.
                    if (!src) {
                        info.setDstDevice(DeviceInfo.forLocalDevice().toString());
                        info.setSrcDevice(remote.toString());
                    }
                    TransTaskStore.getDao().save(info);
                    return new TransTaskDir(info);
                } else {
                    LOG.debug("res move fail: " + resDir.getPath() + " -> " + dstRes.getPath());
                    throw new TransException(1, "创建任务失败");
                }
            } else {
                LOG.warn("create res dir fail: " + file.getPath());
                // A failed mkdir is retried with a lower number only if the name appeared in the
                // meantime; otherwise task creation fails.
                if (!file.exists()) throw new TransException(1, "创建任务失败");
            }
        }
    }

    public static void saveProgress(File taskDir, TaskProgress progress) {
        File file = new File(taskDir, "pro.json");
        writeStringToFile(file, GSON.toJson(progress));
    }

    /**
     * The name combines package and version code. Example: package a.b with version code 12 gives
     * down/a.b.12.apk, or down/a.b.12.apk.tmp when isTmp is true.
     */
    public final File downloadFile(AppInfo info, boolean isTmp) {
        File downDir = new File(dir, "down");
        if (!downDir.exists()) {
            // The mkdir result is only logged. The returned path is built even if the directory
            // could not be made.
            LOG.debug("mk download path " + downDir.mkdir());
        }
        return new File(downDir,String.format(US,
                "%s.apk%s",
                String.format(US,"%s.%d", info.getAppPackage(), info.getVCode()),
                isTmp ? ".tmp" : ""
        ));
    }

    public final void refresh2() {
        TransTaskStore.getDao().refresh(task);
    }

    /**
     * Clears progress in memory, in pro.json and in the stored task counters, resetting processed
     * size and extra fail count to 0.
     */
    public final void reset() {
        progress.clear();
        saveProgress(dir, progress);
        TransTaskStore.updateProgress(task, 0,0);
    }

    /**
     * The stored task is updated on every call. pro.json is rewritten only when local is true, so
     * otherwise the file can lag behind memory.
     */
    public final void updateProgress(TypeProgress info, boolean local) {
        progress.merge(info);
        // 保存底层存储
        long sizeProcessed = progress.getSizeProcessed();
        int extraFailCount = progress.getExtraFailCount();
        TransTaskStore.updateProgress(task, sizeProcessed,extraFailCount);
        // local 为 true 时写入 progress 文件
        if (local) saveProgress(dir, progress);
        String msg = "task progress: " + task.getSizeProcessed() + "/" + task.getSizeTotal();
        LOG.debug(msg);
    }

}
