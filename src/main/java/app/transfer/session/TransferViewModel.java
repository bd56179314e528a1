/*
 * Holds the state of one transfer session for the UI. setSession() opens the task directory once
 * per index and copies its LAN path and target device. setState() parses a state name and passes
 * it to dispatchState(), which publishes it. While the state is "doing", a one-second tick timer
 * runs; success or waiting stops it, refreshes the session and marks the session connected. The
 * timer is also disposed when the view model is cleared.
 */
package app.transfer.session;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.session2.ResultDispatcher;

import transfer.error.TransException;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import io.reactivex.internal.disposables.DisposableHelper;

import app.util.logging.TaggedLogger;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import rx.internal.observer.LambdaObserver;

import app.transfer.types.ConnectionStatus;

import app.transfer.task.TransTaskDir;

import io.reactivex.schedulers.Schedulers;

/**
 * 传输任务状态的数据管理
 */
public final class TransferViewModel extends ViewModel
{
    public final TaggedLogger log = new TaggedLogger(TransferViewModel.class.getSimpleName());

    /**
     * 当前传输数据索引
     */
    public long sessionId = -1;
    public boolean secure = false;

    /**
     * 已经过去的时间
     */
    public final MutableLiveData<Long> elapsed = new MutableLiveData<>(0L);

    public final MutableLiveData<Boolean> connected = new MutableLiveData<>();

    /**
     * 当前传输的状态
     */
    public final MutableLiveData<ConnectionStatus> state = new MutableLiveData<>();

    /**
     * RX 监控定时器
     */
    public LambdaObserver timer;

    public TransTaskDir session;

    /**
     * 局域网收发文件夹
     */
    public String lanPath;

    /**
     * 目标设备名称
     */
    public String dstDevice;

    /**
     * Must run on the main thread, because it publishes with setValue.
     */
    public final void dispatchState(ConnectionStatus state)
    {
        if (ConnectionStatus.doing.equals(state))
        {
            // A timer is created only when none is running, so repeated "doing" states keep a
            // single tick stream.
            if (timer == null)
            {
                // interval emits 0, 1, 2, and so on, once per second; each tick reaches the
                // dispatcher on a computation thread.
                Observable ticks = Observable.interval(1_000L, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.computation());
                ResultDispatcher onTick = new ResultDispatcher(this, 3);
                Consumer consumer = Functions.emptyConsumer();
                // onErrorReturnItem(1L) ends the stream with one last item instead of an error, so
                // errors from the tick chain do not reach the ON_ERROR_MISSING handler.
                Observable source = ticks.doOnNext(onTick).onErrorReturnItem(1L);
                LambdaObserver observer = new LambdaObserver<>(consumer, Functions.ON_ERROR_MISSING);
                source.subscribe(observer);
                // Keeping the observer lets stopTimer() dispose the subscription later.
                timer = observer;
            }
        }
        else if (ConnectionStatus.completeSuccess.equals(state)
                || ConnectionStatus.waitStart.equals(state))
        {
            stopTimer();

            // Requires setSession() to have run first, because session is null until then.
            session.refresh2();
            connected.setValue(Boolean.TRUE);
        }

        // The state is published for every value, including states that neither start nor stop the
        // timer.
        this.state.setValue(state);
    }

    public final void stopTimer()
    {
        if (this.timer != null)
        {
            // Disposing the observer and clearing the field lets a later "doing" state start a
            // fresh timer.
            DisposableHelper.dispose(timer);
            this.timer = null;
        }
    }

    @Override
    protected void onCleared()
    {
        stopTimer();
        super.onCleared();
    }

    public final void setSession(long index, boolean secure) throws TransException
    {
        // Passing the same index again does nothing, so the secure flag is not updated on repeat
        // calls either.
        if (sessionId == index) return;
        // If open throws TransException, sessionId and the other fields keep their old values.
        TransTaskDir session = this.session = TransTaskDir.open(index);
        this.sessionId = index;
        this.secure = secure;

        lanPath = session.task.getLanPath();
        dstDevice = session.task.getDstDevice();

        // postValue, unlike the setValue calls in dispatchState, may be called from any thread.
        connected.postValue(true);
    }

    /**
     * 按名称切换状态, 名称无效时只记录日志
     */
    public final void setState(String state)
    {
        log.debug("set state: " + state);
        try
        {
            // A null name also ends up in the catch block, because valueOf throws for null as well
            // as for unknown names.
            dispatchState(ConnectionStatus.valueOf(state));
        }
        catch (Exception e)
        {
            log.debug("invalid state name: " + e.getMessage());
        }
    }
}
