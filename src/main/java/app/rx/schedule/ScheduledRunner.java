/*
 * Runs a task over and over: each call runs it and then resubmits this runner to the executor, so
 * it repeats until disposed or until the task throws. firstFuture holds the future given to
 * setFuture and secondFuture the latest resubmission; dispose marks both DISPOSED and cancels what
 * they held, while isDisposed checks only firstFuture.
 */
package app.rx.schedule;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import rx.util.RxUtils;

public final class ScheduledRunner implements Callable<Object>, Disposable {

    public static final FutureTask<Void> DISPOSED = new FutureTask<>(Functions.EMPTY_RUNNABLE, null);

    public final Runnable task;
    public Thread runner;

    public final AtomicReference<Future<?>> firstFuture;
    public final AtomicReference<Future<?>> secondFuture;
    public final ExecutorService executor;

    public ScheduledRunner(Runnable task, ScheduledExecutorService executorService) {
        this.task = task;
        this.firstFuture = new AtomicReference<Future<?>>();
        this.secondFuture = new AtomicReference<Future<?>>();
        this.executor = executorService;
    }

    @Override public Object call() {
        // Recorded so that cancel calls made from this same thread don't interrupt it.
        runner = Thread.currentThread();
        try {
            task.run();
            // run again: resubmit this runner and keep its future for disposal
            Future<Object> future2 = executor.submit(this);
            for (;;) {
                Future<?> future1 = secondFuture.get();
                // Disposed meanwhile: the fresh submission is cancelled instead of being stored.
                if (future1 == DISPOSED) {
                    future2.cancel(runner != Thread.currentThread());
                    break;
                }
                boolean success = false;
                // Retries the swap while secondFuture still holds future1; if it changed, the
                // outer loop reads it again, which may then find DISPOSED.
                for (;;) {
                    if (secondFuture.compareAndSet(future1, future2)) {
                        success = true;
                        break;
                    }
                    if (secondFuture.get() != future1) {
                        break;
                    }
                }
                if (success) {
                    break;
                }
            }
            this.runner = null;
            return null;
        } catch (Throwable ex) {
            runner = null;
            RxUtils.reportError(ex);
        }
        return null;
    }

    @Override public boolean isDisposed() {
        return firstFuture.get() == DISPOSED;
    }

    @Override public void dispose() {
        // getAndSet hands each stored future to at most one dispose call; a second call finds
        // DISPOSED and skips the cancel.
        Future<?> current = firstFuture.getAndSet(DISPOSED);
        if (current != null && current != DISPOSED) {
            current.cancel(runner != Thread.currentThread());
        }
        Future<?> second = secondFuture.getAndSet(DISPOSED);
        if (second != null && second != DISPOSED) {
            second.cancel(runner != Thread.currentThread());
        }
    }

    public final void setFuture(Future<?> future) {
        for (;;) {
            Future<?> current = firstFuture.get();
            if (current == DISPOSED) {
                // A future set after disposal is cancelled at once, so a late setFuture cannot
                // bring the runner back.
                future.cancel(runner != Thread.currentThread());
                return;
            }
            boolean success = false;
            for (;;) {
                if (firstFuture.compareAndSet(current, future)) {
                    success = true;
                    break;
                }
                if (firstFuture.get() != current) {
                    break;
                }
            }
            if (success) {
                return;
            }
        }
    }
}
