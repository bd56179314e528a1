/*
 * Logs a Throwable under tag "i" with the message "request extra save fail". Every kind takes the
 * same path, and the argument must be a Throwable for the cast to succeed.
 */
package app.mapper;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class Mapper implements Consumer {

    public final int kind;

    public Mapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 5:
            default: {
                Throwable throwable = (Throwable) o;
                Log.e("i", "request extra save fail", throwable);
                return;
            }
        }
    }
}
