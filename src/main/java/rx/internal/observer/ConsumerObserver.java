/*
 * Wraps a downstream observer with two hooks: a consumer that sees the upstream disposable before
 * the downstream is subscribed, and an action run on disposal. Terminal events swap upstream to
 * DISPOSED. Only the first reaches the downstream, and later errors go to the global handler.
 */
package rx.internal.observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.exceptions.Exceptions;

import rx.util.RxUtils;

import io.reactivex.Observer;

public final class ConsumerObserver<T> implements Observer<T>, Disposable {
  public final Observer<? super T> downstream;
  public final Consumer<? super Disposable> onSubscribe;
  public final Action onDispose;
  public Disposable upstream;

  public ConsumerObserver(Observer<? super T> downstream,
                   Consumer<? super Disposable> onSubscribe,
                   Action onDispose) {
    this.downstream = downstream;
    this.onSubscribe = onSubscribe;
    this.onDispose = onDispose;
  }

  @Override
  public void onSubscribe(Disposable d) {
    try {
      onSubscribe.accept(d);
    } catch (Throwable ex) {
      // If the hook fails, the upstream is cancelled and the downstream still gets onSubscribe
      // followed by the error.
      Exceptions.throwIfFatal(ex);
      d.dispose();
      this.upstream = DisposableHelper.DISPOSED;
      EmptyDisposable.error(ex, downstream);
      return;
    }
    // A repeated subscription is rejected, so the downstream sees onSubscribe once.
    if (DisposableHelper.validate(this.upstream, d)) {
      this.upstream = d;
      downstream.onSubscribe(this);
    }
  }

  @Override
  public void onNext(T value) {
    downstream.onNext(value);
  }

  @Override
  public void onError(Throwable e) {
    Disposable d = upstream;
    DisposableHelper disposed = DisposableHelper.DISPOSED;
    if (d != disposed) {
      upstream = disposed;
      downstream.onError(e);
    } else {
      RxUtils.reportError(e);
    }
  }

  @Override
  public void onComplete() {
    Disposable d = upstream;
    DisposableHelper disposed = DisposableHelper.DISPOSED;
    if (d != disposed) {
      upstream = disposed;
      downstream.onComplete();
    }
  }

  @Override
  public boolean isDisposed() {
    return upstream.isDisposed();
  }

  @Override
  public void dispose() {
    Disposable d = upstream;
    DisposableHelper disposed = DisposableHelper.DISPOSED;
    // Swapping to DISPOSED first keeps the action from running again on a repeated call. A failing
    // action is reported, and the upstream is still disposed.
    if (d != disposed) {
      this.upstream = disposed;
      try {
        onDispose.run();
      } catch (Throwable e) {
        Exceptions.throwIfFatal(e);
        RxUtils.reportError(e);
      }
      d.dispose();
    }
  }
}
