/*
 * Adapts an onNext consumer and an error consumer to an observable, keeping the upstream
 * disposable in its own atomic reference. The subscribe and completion hooks default to no-ops.
 * After an error, completion or dispose the reference holds DISPOSED. Further items are then
 * ignored, a late completion is dropped and late errors go to the global handler.
 */
package rx.internal.observer;

import io.reactivex.internal.functions.Functions;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.exceptions.CompositeException;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.exceptions.Exceptions;

import rx.util.RxUtils;

import io.reactivex.Observer;

import java.util.concurrent.atomic.AtomicReference;

public final class LambdaObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
  public final Consumer<? super T> onNext;
  public final Consumer<? super Throwable> onError;
  public final Action onComplete;
  public final Consumer<? super Disposable> onSubscribe;

  public LambdaObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
    super();
    this.onNext = onNext;
    this.onError = onError;
    this.onComplete = Functions.EMPTY_ACTION;
    this.onSubscribe = Functions.emptyConsumer();
  }

  @Override
  public void onSubscribe(Disposable d) {
    if (DisposableHelper.setOnce(this, d)) {
      try {
        onSubscribe.accept(this);
      } catch (Throwable ex) {
        // A failing subscribe hook cancels the upstream. The reference still holds that upstream,
        // so the following onError delivers the error.
        Exceptions.throwIfFatal(ex);
        d.dispose();
        onError(ex);
      }
    }
  }

  @Override
  public void onNext(T value) {
    if (!isDisposed()) {
      try {
        onNext.accept(value);
      } catch (Throwable ex) {
        // Disposing the held upstream leaves the reference unchanged. isDisposed stays false, so
        // onError below still reaches the error consumer.
        Exceptions.throwIfFatal(ex);
        get().dispose();
        onError(ex);
      }
    }
  }

  @Override
  public void onError(Throwable e) {
    if (!isDisposed()) {
      lazySet(DisposableHelper.DISPOSED);
      try {
        onError.accept(e);
      } catch (Throwable ex1) {
        Exceptions.throwIfFatal(ex1);
        // Both the original error and the consumer's failure are kept.
        RxUtils.reportError(new CompositeException(e, ex1));
      }
    } else {
      RxUtils.reportError(e);
    }
  }

  @Override
  public void onComplete() {
    if (!isDisposed()) {
      lazySet(DisposableHelper.DISPOSED);
      try {
        onComplete.run();
      } catch (Throwable e2) {
        Exceptions.throwIfFatal(e2);
        RxUtils.reportError(e2);
      }
    }
  }

  @Override
  public void dispose() {
    DisposableHelper.dispose(this);
  }

  @Override
  public boolean isDisposed() {
    return get() == DisposableHelper.DISPOSED;
  }
}
