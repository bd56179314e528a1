/*
 * Lets a scheduled task be cancelled through Disposable by keeping its Future in the atomic value.
 * setFuture stores a future unless a disposal marker is present; dispose swaps in
 * DISPOSED_SENTINEL and cancels the future it replaced, interrupting only when the caller isn't
 * the runner thread.
 */
package app.rx.schedule;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

public abstract class FutureDisposable extends AtomicReference<Future<?>> implements Disposable {

    public static final FutureTask<Void> DISPOSED;
    public static final FutureTask<Void> DISPOSED_SENTINEL;

    public final Runnable task;
    public Thread runner;

    public FutureDisposable(Runnable task) {
        this.task = task;
    }

    static {
        DISPOSED = new FutureTask<>(Functions.EMPTY_RUNNABLE, null);
        DISPOSED_SENTINEL = new FutureTask<>(Functions.EMPTY_RUNNABLE, null);
    }

    public final void setFuture(Future<?> future) {
        for (;;) {
            Future<?> current = get();
            // DISPOSED drops the new future without cancelling it.
            if (current == DISPOSED) {
                return;
            }
            // Disposal ran before the future arrived, so the late future is cancelled here
            // instead.
            if (current == DISPOSED_SENTINEL) {
                future.cancel(runner != Thread.currentThread());
                return;
            }
            if (compareAndSet(current, future)) {
                return;
            }
        }
    }

    @Override public final void dispose() {
        Future<?> current = get();
        if (current != DISPOSED && current != DISPOSED_SENTINEL) {
            // Only the caller that wins the swap cancels, so a stored future is cancelled once
            // even when disposals race.
            if (compareAndSet(current, DISPOSED_SENTINEL)) {
                if (current != null) {
                    current.cancel(runner != Thread.currentThread());
                }
            }
        }
    }

    @Override public final boolean isDisposed() {
        Future<?> future = get();
        return future == DISPOSED || future == DISPOSED_SENTINEL;
    }
}
