/*
 * Lazily builds one shared WxApiCenter from the static application and name. Both must be set
 * before the first getInstance call, and later changes to them do not affect an instance that
 * already exists.
 */
package app.singleton;

import android.annotation.SuppressLint;
import android.app.Application;

import app.wxapi.WxApiCenter;
import app.util.logging.TaggedLogger;

public final class ServiceLocator {
    @SuppressLint("StaticFieldLeak")
    public static Application application;
    public static final Object lock;
    public static String name;
    public static volatile WxApiCenter instance;

    static {
        new TaggedLogger(ServiceLocator.class.getSimpleName());
        lock = new Object();
    }

    public static WxApiCenter getInstance(){
        // Double-checked locking: the volatile field makes threads that skip the lock see a fully
        // constructed instance, and the second check inside the lock stops two threads from both
        // building one.
        if (instance == null){
            synchronized (lock){
                if (instance == null) {
                    instance = new WxApiCenter(application, name);
                }
            }
        }
        return instance;
    }

}
