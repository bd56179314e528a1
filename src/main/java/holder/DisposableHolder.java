package holder;

import io.reactivex.disposables.Disposable;

/**
 * Keeps the Disposable of a subscription so its owner can cancel it later.
 */
public final class DisposableHolder {

    public Disposable disposable;
}
