/*
 * Maps any incoming value to Boolean.TRUE, so each item of a stream becomes a plain success
 * signal.
 */
package app.rx;

import io.reactivex.functions.Function;

public final class Mapper implements Function<Object, Boolean> {

    public final int kind;

    public Mapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Boolean apply(Object last) {
        return Boolean.TRUE;
    }
}
