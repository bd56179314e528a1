/*
 * Base for an observer placed between an upstream and a downstream. It hands itself downstream as
 * the disposable and keeps the upstream's queue when one is offered. A done flag lets only the
 * first terminal event through. Dispose and isDisposed go straight to the upstream, and subclasses
 * supply onNext.
 */
package rx.internal.observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.internal.fuseable.QueueDisposable;

import rx.util.RxUtils;

import io.reactivex.Observer;

public abstract class BasicFuseableObserver<T, R> implements Observer<T>, QueueDisposable<R> {
  public final Observer<? super R> downstream;
  public Disposable upstream;
  public QueueDisposable<T> queue;
  public boolean done;

  public BasicFuseableObserver(Observer<? super R> downstream) {
    this.downstream = downstream;
  }

  @Override
  public final void onSubscribe(Disposable d) {
    // A second subscription is rejected, so upstream and queue are set only once.
    if (!DisposableHelper.validate(upstream, d)) {
      return;
    }
    upstream = d;
    if (d instanceof QueueDisposable) {
      queue = (QueueDisposable<T>) d;
    }

    downstream.onSubscribe(this);
  }

  @Override
  public final void onComplete() {
    if (done) {
      return;
    }
    done = true;
    downstream.onComplete();
  }

  @Override
  public final void onError(Throwable t) {
    // An error after termination goes to the global handler instead of the downstream.
    if (done) {
      RxUtils.reportError(t);
      return;
    }
    done = true;
    downstream.onError(t);
  }

  @Override
  public final void dispose() {
    upstream.dispose();
  }

  @Override
  public final boolean isDisposed() {
    return upstream.isDisposed();
  }

  /**
   * Returning 0 declines fusion.
   */
  public final int requestFusion() {
    return 0;
  }

  @Override
  public final boolean offer(R value) {
    throw new UnsupportedOperationException("Should not be called!");
  }

  @Override
  public final boolean isEmpty() {
    return queue.isEmpty();
  }

  @Override
  public final void clear() {
    queue.clear();
  }
}
