/*
 * Blocks a caller until a single, maybe or completable source ends, with any terminal event
 * releasing the one-count latch. blockingGet then rethrows the stored error or returns the value,
 * which stays null after onComplete.
 */
package rx.internal.observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;

import util.rx.Exceptions;

import java.util.concurrent.CountDownLatch;

public final class BlockingGetObserver<T>
    extends CountDownLatch implements SingleObserver<T>, CompletableObserver, MaybeObserver<T> {
  public T value;
  public Throwable error;
  public Disposable upstream;
  public volatile boolean disposed;

  public BlockingGetObserver() {
    super(1);
  }

  @Override
  public void onSubscribe(Disposable d) {
    upstream = d;
    // A subscription that arrives after the waiting thread was interrupted is cancelled at once.
    if (disposed) {
      d.dispose();
    }
  }

  @Override
  public void onSuccess(T value) {
    this.value = value;
    countDown();
  }

  @Override
  public void onError(Throwable e) {
    this.error = e;
    countDown();
  }

  @Override
  public void onComplete() {
    countDown();
  }

  public T blockingGet() {
    if (getCount() != 0) {
      try {
        await();
      } catch (InterruptedException ex) {
        // Interruption marks the observer disposed and cancels any known upstream before
        // rethrowing.
        disposed = true;
        Disposable d = upstream;
        if (d != null) {
          d.dispose();
        }
        throw Exceptions.propagate(ex);
      }
    }
    Throwable ex = error;
    if (ex != null) {
      throw Exceptions.propagate(ex);
    }
    return value;
  }
}
