/*
 * Static helpers for reactive code. reportError prints an error and passes it to the current
 * thread's uncaught-exception handler. schedulerCall runs a Scheduler factory and rejects a null
 * result. requireRunnable checks a Runnable for null.
 */
package rx.util;

import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.UndeliverableException;
import util.rx.Exceptions;

// 工具类
public final class RxUtils {

    /**
     * 信息输出
     *
     * @param error 异常
     */
    public static void reportError(Throwable error) {

        // 为空则设置异常值
        if (error == null) {
            // A null error becomes a NullPointerException, so printing and delivery always get an
            // object.
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else if (!(error instanceof OnErrorNotImplementedException || error instanceof IllegalStateException
                || error instanceof NullPointerException || error instanceof IllegalArgumentException
                || error instanceof CompositeException)) {
            // Errors outside the five listed types are wrapped, e.g. an IOException becomes an
            // UndeliverableException with it as the cause.
            error = new UndeliverableException(error);
        }

        // 异常：输出到日志
        error.printStackTrace();

        final Thread thread = Thread.currentThread();
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = thread.getUncaughtExceptionHandler();

        // Runs on the calling thread and hands off to whatever handler that thread has.
        uncaughtExceptionHandler.uncaughtException(thread, error);
    }

    /**
     * 自定义调度
     *
     * @param  run 可执行，返回调度对象结果
     * @return 返回空则抛出异常
     * @throws NullPointerException 返回空抛出异常
     */
    public static Scheduler schedulerCall(Callable<Scheduler> run) {

        // 执行异常捕获
        try {
            // call取回的值不得为空
            Scheduler result = run.call();
            // This throws inside the try, so a null result goes through Exceptions.propagate like
            // any exception from call.
            ObjectHelper.requireNonNull(result, "Scheduler Callable result can't be null");
            return result;
        } catch (Throwable ex) {
            // 传播异常信息
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * 非空判断
     *
     * @param runnable the instance to check
     * @return the runnable
     * @throws NullPointerException if runnable is null
     */
    public static Runnable requireRunnable(Runnable runnable) {
        // 非空判断
        if (runnable == null) {
            // Fails as soon as null is passed, not later when the Runnable is run.
            throw new NullPointerException("run is null");
        }
        return runnable;
    }
}
