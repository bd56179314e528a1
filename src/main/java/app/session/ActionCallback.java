/*
 * Provides one RxJava callback class whose behaviour is picked by an integer kind, so a single
 * type can act as a Consumer or a Function at many subscription sites. accept does side effects:
 * it releases a Netty buffer, or logs values and errors for LAN download and transfer flows. apply
 * converts values: it parses JSON into a TransTask, counts list elements, or unwraps an HttpResult
 * through ApiResultException. The kind is fixed at construction and each branch casts its argument
 * to the type it expects, so a kind paired with the wrong input fails with a ClassCastException.
 */
package app.session;

import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.payment.BuyResponse;

import app.net.error.ApiResultException;
import app.transfer.save.TransferViewModel;
import app.util.logging.TaggedLogger;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import io.netty.buffer.ByteBuf;

import java.util.List;

import transfer.error.TransPlainException;

public final class ActionCallback implements Function, Consumer {
    /**
     * Selects the branch in both accept and apply, and the same number means different things in
     * each; for example, 1 releases a buffer in accept but returns the input unchanged in apply.
     */
    public final int kind;

    public ActionCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 1:
                ((ByteBuf) obj).release();
                return;
            case 2: {
                Throwable err = (Throwable) obj;
                LanDownloadActivity.LOG.debug("env wait fail");
                err.printStackTrace();
                return;
            }
            case 3: {
                Boolean started = (Boolean) obj;
                LanDownloadActivity.LOG.debug("download start : " + started);
                return;
            }
            case 4:
                return;
            case 6: {
                Throwable err = (Throwable) obj;
                TaggedLogger logger = TransferViewModel.LOG;
                // A TransPlainException is taken as the end caused by a session close and logged
                // at debug level without a stack trace; any other error is logged as an error
                // together with its throwable.
                if (err instanceof TransPlainException) {
                    logger.debug("trans fail by session close");
                } else {
                    logger.errorWithThrowable("trans fail", err);
                }
                return;
            }
            case 7: {
                Throwable err = (Throwable) obj;
                TransferViewModel.LOG.errorWithThrowable("update percent fail", err);
                return;
            }
            case 8:
                return;
            // Every kind not listed here, such as 0 or 5, only prints the stack trace, so the
            // argument must be a Throwable.
            default:
                ((Throwable) obj).printStackTrace();
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                return BaseSession.gson.fromJson((String) obj, TransTask.class);
            case 1:
                return obj;
            case 5:
                // Returns the list size boxed as an Integer, for example 3 for a three-element
                // list.
                return ((List) obj).size();
            case 10:
                // unwrap extracts the payload from the HttpResult; the casts only fix the payload
                // type each kind expects, and the default branch expects a Boolean.
                return (List) ApiResultException.unwrap((HttpResult) obj);
            case 11:
                return (Boolean) ApiResultException.unwrap((HttpResult) obj);
            case 12:
                return (Boolean) ApiResultException.unwrap((HttpResult) obj);
            case 13:
                return (BuyResponse) ApiResultException.unwrap((HttpResult) obj);
            case 14:
                return (String) ApiResultException.unwrap((HttpResult) obj);
            default:
                return (Boolean) ApiResultException.unwrap((HttpResult) obj);
        }
    }
}
