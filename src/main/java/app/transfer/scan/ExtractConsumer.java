/*
 * Handles both outcomes of the scan flow's Rx chains for a ScanCreateFragment: kind 0 receives a
 * connected session and starts the extract task, and any other kind receives an error, reports it
 * and removes the fragment. The kind 0 branch subscribes a new instance with kind 1 as the extract
 * task's error handler, so both branches meet in this class.
 */
package app.transfer.scan;

import android.widget.Toast;

import auth.EntryAuthSupplier;

import app.transfer.callback.TaskCallback;

import transfer.error.TransferException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.util.logging.TaggedLogger;

import app.session.TransferSession;

public final class ExtractConsumer implements io.reactivex.functions.Consumer {

    public final int kind;
    public final ScanCreateFragment fragment;

    public ExtractConsumer(ScanCreateFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:{
                TransferSession session = (TransferSession) o;
                TaggedLogger log = fragment.log;
                log.debug("connect success, start extract");
                // The fragment's arguments must carry extractCode; the extract uses the view
                // model's connection, not the session passed in.
                String code = fragment.requireArguments().getString("extractCode");
                ScanViewModel viewModel = fragment.viewModel;
                TransferSession connection = viewModel.connection;
                Single extractTask;
                // A missing connection becomes an error Single, so it reaches the same kind 1
                // handler as any other extract failure.
                if (connection == null) {
                    extractTask = Single.error(new Exception("未连接设备"));
                } else {
                    Single authSource = Single.create(new EntryAuthSupplier(viewModel, connection, code, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    extractTask = authSource.doOnSuccess(new TaskCallback(viewModel, 12));
                }
                log.debug("extract task start: " + extractTask.subscribe(new ScanCreateObserver(fragment), new ExtractConsumer(fragment, 1)).hashCode());
                break;
            }
            default:{
                Throwable throwable = (Throwable) o;
                fragment.log.errorWithThrowable("加载备份任务失败", throwable);
                Throwable cause = ((throwable != null ? throwable.getCause() : null));
                // Only a TransferException found as the cause supplies the toast text; an error
                // with no cause, such as the missing-connection one above, shows the generic text.
                String hint = cause instanceof TransferException ? cause.getMessage() : "提取失败";
                Toast.makeText(fragment.requireContext(), hint, Toast.LENGTH_SHORT).show();
                fragment.onBackPressed();
                break;
            }
        }
    }
}
