/*
 * Holds the state of one transfer task for the start screen: the opened task directory, the remote
 * server bound to it, and LiveData for resource, status, paths and progress. bindSession swaps the
 * server and registers sessionListener, so start and stop callbacks recompute the status.
 * updateState and getStateText derive what the UI shows from the task's counts and from whether a
 * server is bound and running. A one-second interval on the computation scheduler runs for the
 * model's lifetime. onCleared disposes it and detaches the listener from the current server.
 */
package transfer.start;

import android.os.RemoteException;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.session.ActionHandler;
import app.session2.ResultDispatcher;
import app.session2.TaskDispatcher;
import app.transfer.ipc.IFtpServer;
import app.transfer.ipc.IFtpServerListener;
import app.transfer.task.TransTaskDir;
import app.transfer.types.ConnectionStatus;
import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.TransResource;

import java.util.concurrent.TimeUnit;

public final class TransTaskViewModel extends ViewModel {

    public final TaggedLogger logger = new TaggedLogger(TransTaskViewModel.class.getSimpleName());

    //
    // live data
    //
    public final MutableLiveData<TransResource> resourceLiveData = new MutableLiveData<>();
    public final MutableLiveData<ConnectionStatus> stateLiveData = new MutableLiveData<>();
    public final MutableLiveData<String[]> pathsLiveData = new MutableLiveData<>();
    /**
     * -1 marks no progress yet; the fragment's observer ignores any value that is not positive.
     */
    public final MutableLiveData<Float> progressLiveData = new MutableLiveData<>(-1F);
    //
    // load data
    //
    public long taskId;
    /**
     * Null when TransTaskDir.open failed, and then updateState and getStateText return early.
     */
    public TransTaskDir taskHandle;
    /**
     * The currently bound server. Null means no session, and updateState then maps the task to
     * disConnect or a completion state.
     */
    public IFtpServer session = null;
    /**
     * Set from isRunning on binding and from the listener callbacks; updateState reads it only
     * while a server is bound.
     */
    public boolean sessionRunning = false;
    /**
     * Binder callbacks can arrive off the main thread, which updateState handles by posting its
     * value.
     */
    public final IFtpServerListener.Stub sessionListener = new IFtpServerListener.Stub() {

        @Override
        public final void onStarted() {
            sessionRunning = true;
            updateState();
        }

        @Override
        public final void onStopped() {
            sessionRunning = false;
            // refresh2 is called on the task handle before updateState reads its complete flag and
            // failure count.
            taskHandle.refresh2();
            updateState();
        }
    };
    /**
     * Kept so that onCleared can dispose the subscription.
     */
    public final rx.internal.observer.LambdaObserver disposable;

    //
    // view model lifecycle
    //
    public TransTaskViewModel() {
        // tick once a second
        io.reactivex.Observable ticks = io.reactivex.Observable.interval(1L, TimeUnit.SECONDS).doOnNext(new TaskDispatcher(this, 12))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation());
        rx.internal.observer.LambdaObserver observer = new rx.internal.observer.LambdaObserver<>(new ActionHandler(5), new ResultDispatcher(this, 10));
        ticks.subscribe(observer);
        disposable = observer;
    }

    @Override
    public final void onCleared() {
        // The tick is disposed before the server listener is detached.
        io.reactivex.internal.disposables.DisposableHelper.dispose(disposable);
        detachSession();
    }

    private void detachSession() {
        if (null != this.session) {
            try {
                // Unregisters by passing null; a RemoteException is only logged.
                this.session.setListener(null);
            } catch (RemoteException e) {
                logger.error("detach server listener fail");
            }
        }
    }

    //
    // methods
    //

    public final TransStateText getStateText() {
        // With no task there is nothing to measure, so a zero estimate is shown.
        if (taskHandle == null)
            return TransStateText.ofEstimatedTime(0);

        long total = taskHandle.task.getSizeTotal();
        long current = taskHandle.task.getSizeProcessed();
        int countFail = taskHandle.task.getCountFail();
        //
        // progress is zero
        //
        if (current == 0) {
            // Nothing has been processed yet, so the total estimated cost time from the resource
            // meta is shown; this also covers total 0.
            return TransStateText.ofEstimatedTime(taskHandle.resource.meta.getTotalCostTime());
        }

        //
        // progress is less total
        //
        if (current < total) {
            // E.g. total 100 and current 40 give a progress text for 40 of 100.
            return TransStateText.ofProgress(total, current);
        }

        //
        // complete
        //
        if (countFail > 0) {
            // current has reached total, and the failure count decides between the failure and
            // success texts.
            return TransStateText.ofFailures(countFail);
        } else {
            return TransStateText.ofSuccess();
        }
    }

    /**
     * Without a server, completion and the failure count decide the status. With a server, only a
     * clean completion gives completeSuccess, and otherwise the running flag picks doing or
     * waitStart. So a completed task with failures shows waitStart or doing while a server is
     * bound.
     */
    public final void updateState() {
        if (this.taskHandle == null)
            return;

        boolean complete = this.taskHandle.task.getComplete();
        int countFail = this.taskHandle.task.getCountFail();
        //
        // update connection state
        //
        ConnectionStatus status;
        if (null == this.session) {
            if (!complete) {
                status = ConnectionStatus.disConnect;

            } else if (countFail != 0) {
                status = ConnectionStatus.completeFail;
            } else {
                status = ConnectionStatus.completeSuccess;
            }

        } else {
            if (complete && countFail == 0) {
                status = ConnectionStatus.completeSuccess;
            } else {
                status = this.sessionRunning ? ConnectionStatus.doing : ConnectionStatus.waitStart;
            }
        }
        // postValue lets this run from binder callbacks as well as from the main thread.
        this.stateLiveData.postValue(status);
    }

    /**
     * Detaches the previous server before storing the new one; null leaves no server bound, and
     * the state is recomputed in either case.
     */
    public final void bindSession(IFtpServer server) {
        detachSession();
        this.session = server;
        if (null != server) {
            try {
                server.setListener(sessionListener);
                // If a RemoteException is thrown, sessionRunning keeps its old value and the state
                // is still recomputed.
                this.sessionRunning = server.isRunning();
            } catch (RemoteException e) {
                logger.error("check server transIng  fail");
            }
        }
        updateState();
    }
}
