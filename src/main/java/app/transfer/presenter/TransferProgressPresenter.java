/*
 * Serves transfer progress for one task over a binder interface. The constructor flattens the
 * resource's data entries into an ordered list of items. Each item is stored under a type:index
 * key with its running byte offset and the timeout still left from that item on. getProgress and
 * getAddresses look up the current item by currentType and currentIndex. They scale its own byte
 * counts into an overall fraction and a remaining time. updateSummary ends the transfer by
 * clearing the current item, saving a result record and notifying the listener.
 */
package app.transfer.presenter;

import android.content.ContentResolver;
import android.os.Build;
import android.os.RemoteException;

import com.quavetia.app.transfer.bo.TransEndSummary;
import com.quavetia.app.transfer.bo.TransRecordCto;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.TransTask;

import app.rx.consumers.CallbackDispatcher;

import app.di.RepositoryLocator;

import io.reactivex.disposables.Disposable;

import app.transfer.ipc.IFtpServer;
import app.transfer.ipc.IFtpServerListener;

import app.util.logging.TaggedLogger;

import app.session.ActionCallback;

import app.media.preview.TaskCallback;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import store.TransTaskStore;

import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;

import app.transfer.TransferTask;

import app.transfer.types.TransferType;

import util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class TransferProgressPresenter extends IFtpServer.Stub {

  public static final int FLAG = 0;

  public final TaggedLogger logger =
      new TaggedLogger(TransferProgressPresenter.class.getSimpleName());
  public final long             sessionTotal;
  public final long             taskId;
  public final ContentResolver  resolver;
  public final TransTaskDir     transContext;
  public final ResourceDir      session;
  public final int              mode;
  /**
   * Keyed by each item's name, while the lookups build the key with buildKey. A later item with an
   * equal key replaces an earlier one.
   */
  public final HashMap<String, TransferTask> progressMap;

  public IFtpServerListener     listener;
  /**
   * These hold the current item and its own byte counts. A null currentType makes getProgress
   * return -1 and getAddresses return null.
   */
  public TransferType           currentType;
  public int                    currentIndex;
  public long                   totalBytes;
  public long                   transferredBytes;

  public boolean                running = false;


  public TransferProgressPresenter(TransTaskDir transContext,
                                   ContentResolver resolver,
                                   int mode) {
    this.resolver = resolver;
    this.transContext = transContext;
    this.taskId = transContext.task.getId();
    this.session = transContext.resource;
    this.sessionTotal = session.id;
    this.mode = mode;

    ArrayList<TransferTask> allItems = new ArrayList<>();
    for (TransData transData : session.meta.getDataEntries()) {
      // Entries with a count of zero or less add nothing. Every other type first gets a zero-size
      // root at index -1, so while that root is current the progress sits at the type's start
      // offset.
      if (transData.getCount() <= 0) {
        continue;
      }

      // 只有数量超过 0 才添加
      final TransferType dataType = transData.getDataType();
      // 根目录
      allItems.add(TransferTask.create(0L, buildKey(dataType, -1)));

      // Only the apk, media and file types add per-item entries; any other type gets just its
      // root.
      if (TransferType.apk.equals(dataType)) {
        for (AppInfo item : session.getApps()) {
          final String key = buildKey(dataType, item.getIndex());
          allItems.add(TransferTask.create(item.getFileSize(), key));
        }
      } else if (TransferType.media.equals(dataType)) {
        for (MediaItem item : session.getMedia()) {
          final String key = buildKey(dataType, item.getIndex());
          allItems.add(TransferTask.create(item.getSize(), key));
        }
      } else if (TransferType.file.equals(dataType)) {
        for (FileData item : session.getFiles()) {
          final String key = buildKey(dataType, item.getIndex());
          allItems.add(TransferTask.create(item.getSize(), key));
        }
      }
    }

    HashMap<String, TransferTask> progressMap = new HashMap<>();
    long totalSize = 0;
    long totalTimeout = 0;
    // Both totals must be known before the second pass, which stores absolute offsets.
    for (TransferTask taskItem : allItems) {
      totalSize += taskItem.size;
      totalTimeout += taskItem.timeout;
    }

    long lastSize = 0;
    long lastTimeout = totalTimeout;
    // Worked example with sizes 0, 100, 300: startTime holds the grand total 400 for every item
    // and bytesDone gets 0, 0, 100. lastUpdateTime starts at the full timeout sum and drops by
    // each item's own timeout.
    for (TransferTask taskItem : allItems) {
      taskItem.startTime = totalSize;
      taskItem.bytesDone = lastSize;
      taskItem.lastUpdateTime = lastTimeout;
      progressMap.put(taskItem.name, taskItem);
      lastSize += taskItem.size;
      lastTimeout = taskItem.lastUpdateTime - taskItem.timeout;
    }
    this.progressMap = progressMap;
  }

  @Override
  public final boolean isRunning() {
    // Set when the transfer starts; updateSummary resets it to false.
    return running;
  }

  @Override
  public final void setListener(IFtpServerListener listener) {
    this.listener = listener;
  }

  @Override
  public final float getProgress() {
    return calculateProgress(currentType, currentIndex, totalBytes, transferredBytes);
  }

  @Override
  public final String[] getAddresses() {
    return calculateTimeRemain(currentType, currentIndex, totalBytes, transferredBytes);
  }

  private String[] calculateTimeRemain(TransferType curType, int curIndex, long total, long transferred) {
    if (curType == null) {
      return null;
    }

    final String key = buildKey(curType, curIndex);
    TransferTask task = progressMap.get(key);
    if (task == null) {
      return null;
    }
    float progress = 0;
    if (total > 0) {
      // This is the fraction of the current item done, capped at 1. A zero total leaves it at 0.
      progress = Math.min(1, transferred * 1f / total);
    }
    long timeConsume = Math.round(progress * task.timeout);
    // Example: lastUpdateTime 5000, timeout 2000 and half done give 1000 consumed and 4000 left,
    // passed on as 4. The clamp stops the value going negative.
    long timeRemain = Math.max(0L, task.lastUpdateTime - timeConsume);
    return JsonUtil.formatTime(timeRemain / 1000);
  }

  /**
   * 计算进度
   */
  private float calculateProgress(TransferType curType, int curIndex, long total, long transferred) {
    if (curType == null) {
      return -1f;
    }
    final String key = buildKey(curType, curIndex);
    TransferTask task = progressMap.get(key);
    if (task == null) {
      return -1f;
    }
    float result = 0;
    float progress = 0;
    if (total > 0) {
      progress = Math.min(1, transferred * 1f / total);
    }

    // A zero grand total leaves the result at 0 instead of dividing by zero. Example: size 300,
    // bytesDone 100, total 400 and the item half done give (150 + 100) / 400 = 0.625.
    if (task.startTime != 0) {
      result = (task.size * progress + task.bytesDone) / task.startTime;
    }
    return result;
  }

  public void updateSummary(TransEndSummary summary) {
    // 重置状态
    this.currentType = null;
    this.running = false;
    // 不要保存 summary 到数据库中, 直接打印日志就行了
    TransTaskDir.LOG.debug("update trans summary: " + TransTaskDir.GSON.toJson(summary));

    TransTask task = this.transContext.task;
    // The task's fail count and complete flag are read only after this update. Success needs the
    // task complete with zero failures.
    TransTaskStore.updateProgress(task, summary.getSizeProcessed(), summary.getFailCount());
    // 最终状态
    final int failCount = task.getCountFail();
    final boolean success = task.getComplete() && failCount == 0;

    // 记录结果
    String dstDevice = task.getDstDevice();
    if (dstDevice == null) {
      dstDevice = "unknown";
    }
    // The brand is the trimmed text before the first '·' in the device string; a null device gives
    // 'unknown'.
    String[] phoneInfo = dstDevice.split("·");
    String dstBrand = phoneInfo.length > 0 ? phoneInfo[0].trim() : "unknown";
    ResourceDir resDir = this.transContext.resource;
    boolean hasApp = resDir.getApps().size() > 0;
    boolean hasMedia = resDir.getMedia().size() > 0;
    boolean hasFile = resDir.getFiles().size() > 0;
    TransRecordCto request = new TransRecordCto();
    request.setHasApp(hasApp);
    request.setHasMedia(hasMedia);
    request.setHasFile(hasFile);
    request.setSrcBrand(Build.BRAND);
    request.setDstBrand(dstBrand);
    request.setDstDevice(dstDevice);
    request.setSuccess(success);
    if (!success) {
      request.setMsg("failCount: " + failCount);
    }

    // The record is saved asynchronously on the io scheduler, and the returned disposable is only
    // logged, not kept.
    Observable observable = RepositoryLocator.RepositoryLocatorHolder.instance
        .transferService
        .saveRecord(request);
    Observable<Object> mapped = observable.map(new ActionCallback(12));
    Disposable disposable = mapped
        .subscribeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())
        .subscribe(new TaskCallback(this, 11), new CallbackDispatcher(this, 8));
    logger.debug("commit start: " + !disposable.isDisposed());

    // Listener notification does not wait for the save, and a failed remote call is only logged.
    if (this.listener != null) {
      try {
        this.listener.onStopped();
      } catch (RemoteException e) {
        logger.debug("notify trans end fail" + e.getMessage());
      }
    }
  }

  /**
   * Build key.
   *
   * @param typeId type id
   * @param index  item index
   * @return key
   */
  public static String buildKey(TransferType typeId, int index) {
    // Example: apk with index -1 gives 'apk:-1', and a null type with index 3 gives 'null:3'.
    // Locale.US keeps the digits ASCII whatever the device locale.
    String name = typeId != null ? typeId.name() : "null";
    return String.format(Locale.US, "%s:%d", name, index);
  }
}
