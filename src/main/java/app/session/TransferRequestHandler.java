/*
 * Serves one connected peer's requests over a websocket-style session. onRequest dispatches each
 * request by path to a handler. The handlers record the peer's device, turn an extract code or a
 * reload request into a transfer task, and stream resource metadata, apps, media and files back as
 * continuation frames. The peer must report its device before extracting or reloading, and most
 * later handlers need transSession to be set. Each download handler records the current type,
 * index and byte totals on the presenter, and writeStream advances transferredBytes chunk by
 * chunk, which onSessionClosed uses to report partial progress. Task creation and teardown go
 * through the SessionService reached from the callback, which holds the pending extract, the
 * pending task and the map of active handlers.
 */
package app.session;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.transfer.types.TaskError;
import app.transfer.types.TransferType;

import app.transfer.ipc.IFtpServerListener;
import app.transfer.ipc.SessionInfo;
import app.transfer.presenter.TransferProgressPresenter;
import app.transfer.TransferTask;
import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;
import app.storage.AppDirs;
import app.storage.DirectoryCreator;
import counter.IdCounter;
import app.util.logging.TaggedLogger;
import store.TransTaskStore;
import transfer.error.TransException;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;
import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.TaskReloadReq;
import com.quavetia.app.transfer.bo.TransEndSummary;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TaskProgress;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TransExtract;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.service.session.SessionService;
import com.quavetia.app.transfer.service.session.SessionService.TaskListener;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.websocketx.ContinuationWebSocketFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

public final class TransferRequestHandler extends BaseSession {

    /**
     * Declared as SessionCallback, but the constructor only accepts a TaskListener, and every use
     * casts it back to TaskListener to reach the service.
     */
    public final SessionCallback callback;

    public final InetSocketAddress address;
    public final TaggedLogger logger = new TaggedLogger(TransferRequestHandler.class.getSimpleName());
    /**
     * Set by reportClientDev; extractTask and reloadTask refuse to load a task while it is null.
     */
    public DeviceInfo device;
    /**
     * Set at most once per handler, by extractTask or reloadTask; a second load attempt is
     * answered with code 2, and handlers that assert it non-null throw TransException while it is
     * unset.
     */
    public TransferProgressPresenter transSession;

    public TransferRequestHandler(InetSocketAddress address, TaskListener callback) {
        super(true);
        this.address = address;
        this.callback = callback;
    }


    @Override
    public final void onRequest(Request request) {
        String path = request.path;
        // Default reply text, kept when a handler throws TransException and replaced with a
        // generic transfer error for any other exception.
        String msg = "任务未加载";
        try {
            if ("/report/client-dev".equals(path)) {
                reportClientDev(request);
            } else if ("/extract/task".equals(path)) {
                extractTask(request);
            } else if ("/reload/task".equals(path)) {
                reloadTask(request);
            } else if ("/load/trans-resource".equals(path)) {
                loadTransResource(request);
            } else if ("/download/res-meta".equals(path)) {
                downloadResMeta(request);
            } else if ("/download/apk".equals(path)) {
                downloadApk(request);
            } else if ("/download/media".equals(path)) {
                downloadMedia(request);
            } else if ("/download/file".equals(path)) {
                downloadFile(request);
            } else if ("/notify/start".equals(path)) {
                notifyStart(request);
            } else if ("/notify/end".equals(path)) {
                notifyEnd(request);
            } else {
                // The text given here is not sent; the TransException catch below replies with msg
                // instead.
                throw new TransException(1, "暂不支持的请求");
            }
            // On success each handler has already written its own response, so the shared error
            // reply below must be skipped.
            return;
        } catch (TransException e) {
            // 以默认提示回复
        } catch (Exception e) {
            logger.errorWithThrowable("tran request process fail.", e);
            msg = "传输错误";
        }
        writeResponseWithCode(request, 1, msg);
    }


    /**
     * Gson yields null for a null or empty body, which is answered with code 1; a later report
     * overwrites the stored device.
     */
    public final void reportClientDev(Request request) {
        String msg = request.data;
        DeviceInfo info = gson.fromJson(msg, DeviceInfo.class);
        if (info == null) {
            writeResponseWithCode(request, 1, "连接异常");
        } else {
            device = info;
            writeTextResponse(request, "true");
        }
    }

    /**
     * The checks run in this order: device reported, code present, no task loaded yet. After that,
     * a reply of code 1 covers three cases: no remote user, no pending extract, or a code
     * mismatch.
     */
    public final void extractTask(Request request) throws TransException {
        String extractCode = request.data;

        if (device == null) {
            writeResponseWithCode(request, 1, "设备连接异常，请重新连接");
            return;
        }
        if (extractCode == null) {
            writeResponseWithCode(request, 1, "请输入提取码");
            return;
        }
        if (transSession != null) {
            writeResponseWithCode(request, 2, "重复加载");
            return;
        }
        logger.debug("start extract :" + extractCode);
        DeviceInfo device = this.device;
        TaskListener listener = (TaskListener) callback;
        SessionService service = listener.getService();
        SessionInfo user = service.remoteCallback;
        TransExtract extract = service.extract;
        TransferProgressPresenter session = null;
        if (user == null) {
            service.log.debug("extracting user null");
        } else if (extract == null) {
            service.log.debug("extracting not exist");
        } else if (extractCode.equals(extract.extractCode)) {
            // The pending extract is cleared before the folder work, so a matching code can be
            // used only once, even if a later step throws.
            service.extract = null;
            File dir = ResourceDir.open(extract.resTime).dir;
            // Total size is the sum of meta and extra sizes over all data entries; for example,
            // entries of 100+20 and 50+0 give 170.
            long totalSize = 0;
            TransResource trans = new ResourceDir(dir).meta;
            for (TransData data : trans.getDataEntries()) {
                totalSize += data.getMetaSize() + data.getExtraSize();
            }

            long createTime = System.currentTimeMillis();
            // Ids start at the creation time and count down past any existing folder; one that
            // cannot be created fails the task. For example, 1000 is tried first, then 999.
            long taskId = createTime + 1;
            File taskFolder;
            while (true) {
                taskId--; // 目录已存在时递减编号，避免冲突
                taskFolder = new File(AppDirs.Holder.instance.bkupDirs.tempDir, Long.toString(taskId));
                if (taskFolder.exists()) {
                    continue;
                }
                if (taskFolder.mkdir()) {
                    break;
                }
                TransTaskDir.LOG.warn("create res dir fail: " + taskFolder.getPath());
                // If mkdir fails but the folder now exists, the loop goes on to the next lower id;
                // only a folder that still does not exist ends the task.
                if (!taskFolder.exists()) throw new TransException(1, "创建任务失败");
            }

            File resDir = new File(taskFolder, "res");
            // Moves the whole resource folder under the new task folder as "res"; File.renameTo
            // reports failure only through its false result.
            if (!dir.renameTo(resDir)) {
                TransTaskDir.LOG.debug("res move fail: " + dir.getPath() + " -> " + resDir.getPath());
                throw new TransException(1, "创建任务失败");
            }

            // An empty progress record is written into the task folder before the task row is
            // saved.
            TransTaskDir.saveProgress(taskFolder, new TaskProgress());
            TransTask item = TransTaskStore.createTask(user, device, totalSize, createTime, taskId);
            TransTaskStore.getDao().save(item);

            // The third argument is the shared counter after its increment plus 888; with count at
            // 4 it becomes 5 and 893 is passed.
            session = new TransferProgressPresenter(
                    new TransTaskDir(item),
                    service.getContentResolver(),
                    ++IdCounter.Holder.INSTANCE.count + 888);
        } else {
            service.log.debug(String.format("extract code [%s] invalid from [%s]", extractCode, device.toString()));
        }
        if (session == null) {
            writeResponseWithCode(request, 1, "提取码错误");
            return;
        }
        // The session is stored before onTaskCreated is called, and the task is then sent back as
        // JSON.
        transSession = session;
        listener.onTaskCreated(this, session);
        TransTask task = transSession.transContext.task;
        String json = gson.toJson(task);
        writeTextResponse(request, json);
    }

    public final void reloadTask(Request request) throws TransException {
        String json = request.data;
        // The body is parsed before the device check, so a malformed body throws and reaches the
        // generic error reply even when no device is known.
        TaskReloadReq req = gson.fromJson(json, TaskReloadReq.class);

        if (device == null) {
            writeResponseWithCode(request, 1, "设备连接异常，请重新连接");
            return;
        }
        if (req == null) {
            logger.debug("response fail");
            writeResponseWithCode(request, 1, "加载任务未指定");
            return;
        }
        if (transSession != null) {
            writeResponseWithCode(request, 2, "重复加载");
            return;
        }
        TaskListener listener = (TaskListener) callback;
        SessionService service = listener.getService();
        TransTask transTask = service.task;
        TransferProgressPresenter session = null;
        if (transTask == null) {
            service.log.debug("extracting not exist");
        } else if (req.isSameAs(transTask)) {
            service.task = null;
            TransTaskDir taskDir = TransTaskDir.open(transTask.getId());
            session = new TransferProgressPresenter(
                    taskDir,
                    service.getContentResolver(),
                    ++IdCounter.Holder.INSTANCE.count + 888);
        } else {
            service.log.debug("reload task-request invalid");
        }
        if (session == null) {
            writeResponseWithCode(request, 1, "未找到传输记录");
            return;
        }
        transSession = session;
        listener.onTaskCreated(this, session);
        String msg = Boolean.TRUE.toString();
        // Unlike extractTask, a successful reload replies only with "true".
        writeTextResponse(request, msg);
    }

    /**
     * Without a loaded task, assertNotNull throws and onRequest replies with its default text.
     */
    public final void loadTransResource(Request request) throws TransException {
        TaskError.TASK_NOT_LOAD.assertNotNull(transSession);
        TransResource info = transSession.session.meta;
        writeTextResponse(request, gson.toJson(info));
    }

    public final void downloadResMeta(Request request) throws TransException {

        TaskError.TASK_NOT_LOAD.assertNotNull(transSession);
        // Enum.valueOf throws for a null or unknown name, and onRequest then answers with the
        // generic transfer error.
        TransferType type = TransferType.valueOf(request.data);

        TransferProgressPresenter session = transSession;
        ResourceDir resourceDir = session.session;
        File file;
        // A type with no entries sends a zero-size header followed by a successful continuation.
        // Otherwise the list file is streamed, and currentIndex -1 marks the list rather than an
        // item.
        if (resourceDir.meta.getData(type).getCount() == 0) {
            file = null;
        } else {
            file = resourceDir.listFile(type);
            long length = file.length();
            session.currentType = type;
            session.currentIndex = -1;
            session.totalBytes = length;
            session.transferredBytes = 0;
        }

        long size = file == null ? 0 : file.length();
        // The header with the size is always sent before any data, so later failures must end the
        // stream with a failed continuation instead of an error reply.
        writeResponse(request, size, "loading");
        boolean success;
        String msg;

        if (size == 0) {
            success = true;
        } else {
            try (FileInputStream reader = new FileInputStream(file)) {
                // On success writeStream has already sent the closing continuation, so this
                // returns at once.
                writeStream(request, reader);
                return;
            } catch (FileNotFoundException e) {
                // FileNotFoundException is caught before its superclass IOException so that a
                // missing file gets its own message.
                msg = "文件丢失：" + file.getPath();
            } catch (IOException e) {
                msg = "文件加载失败：" + file.getPath();
            }
            logger.error(msg);
            success = false;
        }
        writeContinuation(request, success);
    }

    /**
     * Apps are matched by index and the first match wins. A missing body, an unmatched index or a
     * null source dir all end in a code 1 "not found" reply.
     */
    public final void downloadApk(Request request) {
        String msg = request.data;

        AppInfo info = gson.fromJson(msg, AppInfo.class);

        AppInfo found = null;
        String tipMsg;

        if (info != null) {
            TransferProgressPresenter session = transSession;
            int id = info.getIndex();
            for (AppInfo app : session.session.getApps()) {
                if (id == app.getIndex()) {
                    found = app;
                    session.currentType = TransferType.apk;
                    session.currentIndex = id;
                    session.totalBytes = app.getFileSize();
                    session.transferredBytes = 0;
                    break;
                }
            }
        }
        String path = found == null ? null : found.getSourceDir();

        if (path == null) {
            tipMsg = "安装包未找到";
        } else {
            File file = new File(path);
            // File.length() is 0 for a missing file, so both a missing and an empty package fall
            // through to the code 1 load failure.
            long size = file.length();

            if (file.exists() && size > 0) {
                writeResponse(request, size, "loading");
                try (FileInputStream reader = new FileInputStream(file)) {
                    writeStream(request, reader);
                    return;
                } catch (FileNotFoundException e) {
                    tipMsg = "安装包未找到：";
                } catch (IOException e) {
                    tipMsg = "安装包加载失败：";
                }
                // Failures after the header append the path to the message and close the stream
                // with a failed continuation.
                tipMsg += path;
                logger.error(tipMsg);
                writeContinuation(request, false);
                return;
            } else {
                tipMsg = "安装包加载失败";
            }
        }

        writeResponseWithCode(request, 1, tipMsg);
    }

    /**
     * The item is looked up by index among the presenter's media. hasResponse records whether the
     * header went out, which decides how a later failure is reported.
     */
    public final void downloadMedia(Request request) {
        boolean hasResponse = false;
        Uri uri = null;

        String msg = request.data;
        MediaItem item = gson.fromJson(msg, MediaItem.class);

        MediaItem found = null;
        if (item != null) {
            TransferProgressPresenter session = transSession;
            int id = item.getIndex();
            for (MediaItem media : session.session.getMedia()) {
                if (media.getIndex() == id) {
                    found = media;
                    session.currentType = TransferType.media;
                    session.currentIndex = id;
                    session.totalBytes = media.getSize();
                    session.transferredBytes = 0;
                    break;
                }
            }
        }
        if (found != null) {
            uri = found.getUri();
        }
        if (uri == null) {
            writeResponseWithCode(request, 1, "该媒体资源未找到");
            return;
        }
        try (InputStream inputStream = transSession.resolver.openInputStream(uri)) {
            // available() may return 0 for resolver streams, so the recorded size is used instead;
            // with available 0 and a recorded size of 5000, the header says 5000.
            long size = inputStream.available();
            writeResponse(request, size <= 0 ? found.getSize() : size, "open");
            hasResponse = true;
            writeStream(request, inputStream);
        } catch (Exception e) {
            msg = "读取媒体失败：" + uri;
            logger.error(msg);
            if (hasResponse) {
                writeContinuation(request, false);
            } else {
                writeResponseWithCode(request, 1, msg);
            }
        }
    }

    /**
     * An entry without a uri is read from the file resolved under the transfer dirs; otherwise it
     * is opened through the content resolver.
     */
    public final void downloadFile(Request request) {

        FileData query = gson.fromJson(request.data, FileData.class);
        FileData data = null;
        if (query != null) {
            TransferProgressPresenter session = transSession;
            int id = query.getIndex();
            for (FileData item : session.session.getFiles()) {
                if (item.getIndex() == id) {
                    data = item;
                    session.currentType = TransferType.file;
                    session.currentIndex = id;
                    session.totalBytes = item.getSize();
                    session.transferredBytes = 0;
                    break;
                }
            }
        }

        InputStream reader = null;
        if (data == null) {
            writeResponseWithCode(request, 1, "文件不存在");
            return;
        }
        boolean hasResponse = false;
        try {
            Uri uri;
            String fileUri = data.getUri();
            if (TextUtils.isEmpty(fileUri)) {
                File file = AppDirs.Holder.instance.transferDirs.resolveFile(data);
                reader = new FileInputStream(file);
            } else {
                uri = Uri.parse(fileUri);
                reader = transSession.resolver.openInputStream(uri);
            }
            // As in downloadMedia, a non-positive available() falls back to the recorded size.
            long size = reader.available();
            size = size <= 0 ? data.getSize() : size;
            writeResponse(request, size, "open");
            hasResponse = true;
            writeStream(request, reader);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("读取文件失败, f：" + data.getPath() + ", u:" + data.getUri());
            if (hasResponse) {
                writeContinuation(request, false);
            } else {
                writeResponseWithCode(request, 1, "读取文件失败");
            }
        } finally {
            // The reader is closed here on every path, including the early error reply; a close
            // failure is only logged.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    logger.debug("file close fail: " + e.getMessage());
                }
            }
        }
    }


    /**
     * Must run on the request queue's thread and throws otherwise. Each chunk is sent as a
     * non-final continuation frame, and the stream always ends with a successful continuation, so
     * callers return right after this instead of sending their own.
     */
    public final void writeStream(Request request, InputStream stream) throws IOException {
        // Each read fills at most 61440 bytes. The chunk is copied into a fresh array because
        // Unpooled.wrappedBuffer wraps without copying and the write is asynchronous, so reusing
        // buffer could overwrite frames not yet sent.
        byte[] buffer = new byte[61440];
        int n;
        long sent = 0;
        byte[] data;
        while ((n = stream.read(buffer)) != -1) {
            data = new byte[n];
            System.arraycopy(buffer, 0, data, 0, n);
            ByteBuf byteBuf = Unpooled.wrappedBuffer(data);

            if (!requestQueue.isOwnerThread()) {
                throw new RuntimeException("write data in wrong thread: " + request.rid);
            }

            // 通道不可写时等待，对发送速度进行限速
            int block = 0;
            // Polls in 8 ms sleeps while the channel is open but not writable; an interrupt leaves
            // the wait and writes anyway, and logging starts from the third wait.
            while (channel.isOpen() && !channel.isWritable()) {
                block++;
                try {
                    if (block > 2) {
                        Log.d("i", String.format("wait writable times %d, %d in queue", block, channel.bytesBeforeWritable()));
                    }
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // 异步写数据
            channel.writeAndFlush(new ContinuationWebSocketFrame(false, 0, byteBuf));
            sent += n;
            // transferredBytes is cumulative; after chunks of 61440 and 1000 it is 62440.
            if (transSession != null) {
                transSession.transferredBytes = sent;
            }
        }
        writeContinuation(request, true);
    }

    @Override
    public final void onSessionClosed() {
        TransferProgressPresenter session = transSession;
        if (session != null) {
            if (!session.running) {
                session.logger.debug("session close in idle state");
            } else {
                TransferTask step = session.progressMap.get(TransferProgressPresenter.buildKey(session.currentType, session.currentIndex));
                if (step != null) {
                    long sentSize = Math.min(step.size, session.transferredBytes) + step.bytesDone;
                    TransEndSummary summary = new TransEndSummary();
                    summary.setSizeProcessed(sentSize);
                    summary.setFailCount(0);
                    session.updateSummary(summary);
                } else {
                    session.logger.debug("tran stop by session close, but can not find trans step");
                }
            }
        }

        TaskListener listener = (TaskListener) callback;
        Long taskId = transSession != null ? transSession.taskId : null;
        SessionService service = listener.getService();
        // Cleanup happens only when the service still maps this task id to this handler; if
        // another handler holds the id, this returns without touching the service.
        if (taskId != null) {
            TransferRequestHandler handler = service.tasks.get(taskId);
            if (handler != this) {
                return;
            }
            service.tasks.remove(taskId);
            TransferProgressPresenter closed = handler.transSession;
            if (closed != null) {
                // The broadcast carries the session total under "res.time" and the task id, then
                // the task notification is cancelled.
                Intent intent = new Intent();
                intent.setAction("SessionService.action.notify.task.close");
                intent.putExtra("res.time", closed.sessionTotal);
                intent.putExtra("task.id", closed.taskId);
                service.sendBroadcast(intent);
                service.notificationHelper.cancel("FtpSession", closed.mode);
                // From API 24 the int overload is used; flag 1 is STOP_FOREGROUND_REMOVE, which,
                // like true on older releases, also removes the notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    service.stopForeground(1);
                } else {
                    service.stopForeground(true);
                }
            }
            service.log.debug("session removed: " + address + ", task-" + taskId);
        } else {
            service.log.debug("session (without task) removed");
        }
    }

    /**
     * Replies before marking the session running; onSessionClosed reports partial progress only
     * once this flag is set. A failing remote listener is only logged.
     */
    public final void notifyStart(Request request) throws TransException {
        TaskError.TASK_NOT_LOAD.assertNotNull(transSession);
        writeTextResponse(request, Boolean.TRUE.toString());
        TransferProgressPresenter session = transSession;
        session.running = true;
        IFtpServerListener listener = session.listener;
        if (listener != null) {
            try {
                listener.onStarted();
            } catch (RemoteException e) {
                session.logger.debug("notify trans start fail" + e.getMessage());
            }
        }
    }

    /**
     * Replies before applying the summary; an empty body gives a null summary, which is passed to
     * updateSummary as is.
     */
    public final void notifyEnd(Request request) throws TransException {
        TaskError.TASK_NOT_LOAD.assertNotNull(transSession);

        String body = request.data;
        TransEndSummary resp = gson.fromJson(body, TransEndSummary.class);

        writeTextResponse(request, Boolean.TRUE.toString());

        transSession.updateSummary(resp);
    }


    /**
     * Has no methods; it serves only as the declared type of the callback field.
     */
    public interface SessionCallback {
    }
}
