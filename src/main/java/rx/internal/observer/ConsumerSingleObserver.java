/*
 * Adapts a pair of consumers to a single source, holding the upstream disposable in its own atomic
 * reference. Either terminal event marks the reference DISPOSED before running its consumer, so
 * isDisposed is true from then on. A consumer that throws is reported to the global handler
 * instead of escaping.
 */
package rx.internal.observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.exceptions.CompositeException;

import io.reactivex.functions.Consumer;

import io.reactivex.exceptions.Exceptions;

import rx.util.RxUtils;

import io.reactivex.SingleObserver;

import java.util.concurrent.atomic.AtomicReference;

public final class ConsumerSingleObserver<T>
    extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {

  public final Consumer<? super T> onSuccess;
  public final Consumer<? super Throwable> onError;

  public ConsumerSingleObserver(Consumer<? super T> onSuccess,
                                Consumer<? super Throwable> onError) {
    super();
    this.onSuccess = onSuccess;
    this.onError = onError;
  }

  @Override
  public void onSubscribe(Disposable d) {
    DisposableHelper.setOnce(this, d);
  }

  @Override
  public void onSuccess(T value) {
    lazySet(DisposableHelper.DISPOSED);
    try {
      onSuccess.accept(value);
    } catch (Throwable th) {
      Exceptions.throwIfFatal(th);
      RxUtils.reportError(th);
    }
  }

  @Override
  public void onError(Throwable e) {
    lazySet(DisposableHelper.DISPOSED);
    try {
      onError.accept(e);
    } catch (Throwable th) {
      Exceptions.throwIfFatal(th);
      // The original error and the consumer's failure are reported together.
      RxUtils.reportError(new CompositeException(e, th));
    }
  }

  @Override
  public void dispose() {
    // Swaps in DISPOSED and cancels whatever upstream was held.
    DisposableHelper.dispose(this);
  }

  @Override
  public boolean isDisposed() {
    return get() == DisposableHelper.DISPOSED;
  }
}
