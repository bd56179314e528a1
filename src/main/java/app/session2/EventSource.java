package app.session2;

import io.reactivex.SingleEmitter;

/**
 * Holds the emitter of a Single so that its value can be pushed later.
 */
public final class EventSource {

    public SingleEmitter emitter;

}
