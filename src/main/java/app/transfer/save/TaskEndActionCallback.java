/*
 * Acts as both the wait view's click listener and a LiveData observer, with the type field
 * choosing the role. A click resets progress and starts a 500 ms main-thread ticker that
 * republishes the percent. It then builds an RxJava chain over the TransferType constants in which
 * TransferWorker saves each type's items, runs it on the io scheduler and stores its Disposable in
 * endModel.connection. As an observer, type 1 pushes percent data into the resource view. Any
 * other type shows the panel for the current TaskStatus and, for wait, rewrites that panel's
 * texts.
 */
package app.transfer.save;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.PercentData;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.session2.TaskAction;
import app.transfer.callback.SessionTask;
import mapping.Mapper;
import app.session.ActionCallback;
import app.session.TransferSession;
import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;
import app.transfer.types.TaskStatus;
import app.transfer.types.TransferType;

public final class TaskEndActionCallback implements TransActionView.TransActionListener, Observer {

    // 0: action of the wait view, 1: percent observer, other: status observer
    public final int type;
    public final TransTaskEndFragment fragment;

    @Override
    public void onAction() {
        final TransTaskEndFragment fragment = this.fragment;
        final TransferViewModel endModel = fragment.endModel;
        // Without a client session there is nothing to transfer, so the click is ignored silently.
        if (endModel.client == null) {
            return;
        }
        final ContentResolver contentResolver = fragment.requireContext()
                .getContentResolver();
        final MediaScannerConnection scanConnection = fragment.scanConnection;
        final TransferSession preConnection = endModel.client;
        final TransTaskDir task = endModel.session;
        // The chain needs both the task directory and the session, so either one missing stops the
        // start with a warning.
        if (task == null || preConnection == null) {
            TransferViewModel.LOG.warn("connection not found");
            return;
        }
        // endModel.connection holds the Disposable stored at the end of this method, so a non-null
        // value means a run is still active and a second click must not start a parallel one.
        if (endModel.connection != null) {
            TransferViewModel.LOG.warn("last trans request is not finish.");
            return;
        }
        // 重置进度信息
        final ResourceDir resource = task.resource;
        final MutableLiveData<PercentData> percentLive = endModel.percentLive;
        final PercentData percent = endModel.percent;
        // Percent and session progress are cleared before the new run so counting starts from
        // zero; setValue needs the main thread, which a click handler runs on.
        percent.reset();
        percentLive.setValue(percent);
        endModel.session.reset();
        // 开启定时传输进度更新
        final Observable progressObserver = Observable.interval(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        final TaskEndProgressConsumer progressConsumer = new TaskEndProgressConsumer(endModel, 1);
        final ActionCallback timeErrorCallback = new ActionCallback(7);
        // This Disposable is handed to the SessionTask in the outer doFinally, tying the ticker to
        // the end of the transfer.
        final Disposable timeLambdaObserver = progressObserver.subscribe(
                progressConsumer,
                timeErrorCallback
        );
        // 开始传输
        final TransferType[] types = TransferType.values();
        // values() never returns null, so this throw cannot fire; an empty array gives an empty
        // stream, one constant uses just and more use fromArray, each emitting every constant once
        // in declaration order.
        if (types == null) {
            throw new NullPointerException("items is null");
        }
        final Observable typeSource;
        if (types.length == 0) {
            typeSource = Observable.empty();
        } else if (types.length == 1) {
            typeSource = Observable.just(types[0]);
        } else {
            typeSource = Observable.fromArray(types);
        }
        // Runs once, on subscription, before the first type is emitted.
        final Observable transSource = typeSource.doOnSubscribe(
                new app.transfer.callback.TaskCallback(preConnection, 14)
        );
        // The mapped values reach TransferWorker, which casts them to TypeProgress, so this
        // mapping must produce a TypeProgress for each TransferType.
        final Observable task2 = transSource.map(
                new TaskAction(3, endModel, resource)
        );

        final Observable task4 = task2.doOnNext(
                new app.login.TaskCallback(endModel, preConnection, resource, 2));

        // Each type's items are saved synchronously here; the next type is not emitted until this
        // returns, and an exception thrown here ends the whole chain.
        final Observable task5 = task4.doOnNext(
                new TransferWorker(endModel, preConnection, resource, contentResolver, scanConnection));

        // After a type is fully processed, its TypeProgress is posted with the flag true, unlike
        // the false used per item inside the worker.
        final Observable task6 = task5.doOnNext(new TaskEndProgressConsumer(endModel, 0));

        // Runs on completion, error or disposal of the per-type stream.
        final Observable task7 = task6.doFinally(
                new app.session.TaskCallback(endModel, preConnection)
        );

        // Only the end of the run matters, so the stream is reduced to a Maybe of its last value.
        final Maybe transFlow = task7.lastElement();
        final Scheduler ioScheduler = Schedulers.io();
        if (ioScheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        // Subscribing on the io scheduler keeps the blocking saves off the main thread; results
        // and the final callbacks are delivered on the main thread.
        final Maybe subscribedFlow = transFlow.subscribeOn(ioScheduler);
        final Scheduler mainScheduler = AndroidSchedulers.mainThread();
        final Maybe observedFlow = subscribedFlow.observeOn(mainScheduler);
        final Maybe finalFlow = observedFlow.doFinally(
                new SessionTask(6, endModel, timeLambdaObserver));
        final Disposable connection = finalFlow.subscribe(new Mapper(9), new ActionCallback(6));
        // Storing the Disposable arms the guard above; updateState then refreshes the screen
        // state.
        endModel.connection = connection;
        endModel.updateState();
    }

    @Override
    public void onChanged(Object value) {
        final TransTaskEndFragment fragment = this.fragment;
        // The fragment registers type 1 on percentLive and type 2 on stateLive; type 0 is only
        // used as the click listener.
        switch (type) {
            case 1: {
                final PercentData data = (PercentData) value;
                ((TransResourceView) fragment.views.transTaskView).setPercent(data);
                return;
            }
            default: {
                final TaskStatus status = (TaskStatus) value;
                // Only the panel matching the status is shown. Statuses missing from viewMap are
                // skipped, so a status with no mapped panel hides all four mapped panels.
                for (TaskStatus each : TaskStatus.values()) {
                    final boolean equals = each.equals(status);
                    final View view = (View) fragment.viewMap.get(each);
                    if (view != null) {
                        view.setVisibility(equals ? View.VISIBLE : View.GONE);
                    }
                }
                // The wait panel's button text is chosen in order: failures present gives the fail
                // action, else some bytes processed gives continue, else start; for example 2
                // failures give the fail action whatever was processed.
                if (TaskStatus.wait.equals(status)) {
                    final TransTaskDir current = fragment.endModel.session;
                    final boolean started = current != null && current.task.getSizeProcessed() > 0L;
                    final TransTaskDir taskDir = fragment.endModel.session;
                    final int countFail;
                    if (taskDir != null) {
                        countFail = taskDir.task.getCountFail();
                    } else {
                        countFail = 0;
                    }
                    final String title = fragment.getString(R.string.tip_end_wait_connected);
                    final String action = fragment.getString(countFail > 0 ? R.string.tip_complete_fail_action
                            : started ? R.string.tip_end_wait_action_continue : R.string.tip_end_wait_action_start);
                    String msg = fragment.getString(R.string.tip_end_wait_connected_msg);
                    if (countFail > 0) {
                        final String failMsg = fragment.getString(R.string.tip_complete_fail_msg);
                        // The fail message is formatted with the failure count, for example 2;
                        // Locale.US keeps the digits in ASCII form.
                        msg = String.format(Locale.US, failMsg, Integer.valueOf(countFail));
                    }
                    ((TransActionView) fragment.views.statusLayoutWait).setTexts(title, msg, action);
                }
                return;
            }
        }
    }

    public TaskEndActionCallback(TransTaskEndFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

}
