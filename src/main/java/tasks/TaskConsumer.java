package tasks;

import android.app.Activity;

import com.quavetia.app.transfer.page.trans.end.TransEndActivity;

import app.extract.ExtractWorker;
import app.transfer.task.TransTaskDir;
import extract.ExtractCodePage;
import io.reactivex.functions.Consumer;

/**
 * Outcome of a code extraction (the received task): kind 10 logs it on the worker, kind 9 opens it
 * on the receive screen and closes the code page.
 */
public final class TaskConsumer implements Consumer<Object> {
    public final Object target;
    public final int kind;

    public TaskConsumer(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object result) {
        TransTaskDir taskDir = (TransTaskDir) result;
        switch (kind) {
            case 10: {
                ExtractWorker worker = (ExtractWorker) target;
                worker.logger.debug("extract success: " + taskDir.task.getId());
                break;
            }
            case 9:
            default: {
                ExtractCodePage page = (ExtractCodePage) target;
                Activity activity = page.getActivity();
                if (activity instanceof TransEndActivity) {
                    ((TransEndActivity) activity).openTask(taskDir.task.getId());
                }
                page.close();
                break;
            }
        }
    }
}
