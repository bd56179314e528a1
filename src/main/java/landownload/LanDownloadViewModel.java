/*
 * Holds the download screen's task identity and current task directory, and publishes auth, task
 * status and progress through LiveData. A doing status starts a one-second polling subscription.
 * Completion or wait stops polling and refreshes the task, and every status is posted to
 * stateLive.
 */
package landownload;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.callback.TaskCallback;
import app.util.logging.TaggedLogger;
import app.transfer.task.TransTaskDir;
import app.transfer.types.TaskStatus;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import rx.internal.observer.LambdaObserver;

import io.reactivex.internal.disposables.DisposableHelper;

/***
 * 数据管理
 */
public final class LanDownloadViewModel extends ViewModel {
    public static final TaggedLogger LOG = new TaggedLogger(LanDownloadViewModel.class.getSimpleName());


    /**
     * 记录当前任务信息
     */
    public long taskId = -1;

    public String deviceId;

    public TransTaskDir currentTask;


    public final MutableLiveData<Boolean> authorizedLive = new MutableLiveData<>();
    public final MutableLiveData<TaskStatus> stateLive = new MutableLiveData<>();
    public final MutableLiveData<Long> percentLive = new MutableLiveData<>(0L);


    // 定时获取服务进度
    public LambdaObserver pollDisposable;

    public void updateState(TaskStatus state) {
        if (TaskStatus.doing.equals(state)) {
            // 每秒触发一次进度刷新
            if (pollDisposable == null) {
                Observable source = Observable.interval(1000L, TimeUnit.MILLISECONDS).observeOn(Schedulers.computation());
                TaskCallback callback = new TaskCallback(this, 5);
                Consumer<Object> emptyConsumer = Functions.emptyConsumer();
                Observable t = source.doOnNext(callback).onErrorReturnItem(1L);
                Consumer<Throwable> errorHandler = Functions.ON_ERROR_MISSING;
                LambdaObserver pollDisposable = new LambdaObserver<>(emptyConsumer, errorHandler);
                t.subscribe(pollDisposable);
                this.pollDisposable = pollDisposable;
            }
        } else {
            // currentTask must be set by this point because refresh2 is called on it directly.
            if (TaskStatus.completeSuccess.equals(state) || TaskStatus.wait.equals(state)) {
                stopPolling();

                // 服务任务完成后需要刷新数据
                this.currentTask.refresh2();

                authorizedLive.setValue(true);
            }
        }

        // LiveData.setValue must run on the main thread, so updateState is meant for main-thread
        // callers.
        stateLive.setValue(state);
    }

    public void stopPolling() {
        LambdaObserver pollDisposable = this.pollDisposable;
        if (pollDisposable != null) {
            // Clearing the field lets the next doing status create a fresh poll.
            DisposableHelper.dispose(pollDisposable);
            this.pollDisposable = null;
        }
    }

    public void setStateByName(String name) {
        LOG.debug("set state: " + name);
        try {
            TaskStatus state = TaskStatus.valueOf(name);
            this.updateState(state);
        } catch (Exception e) {
            LOG.debug("invalid state name: " + e.getMessage());
        }
    }
}
