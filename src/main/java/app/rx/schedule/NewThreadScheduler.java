/*
 * Scheduler whose workers are each a NewThreadWorker built from one shared thread factory.
 */
package app.rx.schedule;

import java.util.concurrent.ThreadFactory;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.NewThreadWorker;
import io.reactivex.internal.schedulers.RxThreadFactory;

public final class NewThreadScheduler extends Scheduler {

    public static final RxThreadFactory NEW_THREAD_FACTORY;

    public final ThreadFactory threadFactory = NEW_THREAD_FACTORY;

    static {
        // The rx2.newthread-priority property is clamped to the thread priority range: 15 becomes
        // 10, 0 becomes 1, and an unset property gives 5.
        final int priority = Math.max(Thread.MIN_PRIORITY,
                Math.min(Thread.MAX_PRIORITY, Integer.getInteger("rx2.newthread-priority", Thread.NORM_PRIORITY)));
        NEW_THREAD_FACTORY = new RxThreadFactory("RxNewThreadScheduler", priority, false);
    }

    @Override public final Scheduler.Worker createWorker() {
        return new NewThreadWorker(threadFactory);
    }
}
