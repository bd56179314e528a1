package app.transfer.scan;

import android.widget.Toast;

import auth.EntryAuthSupplier;

import callback.TaskCallback;

import error.TransferError;

import gb.o_2;

import app.util.logging.TaggedLogger;

import sb.k_2;

import session.TransferSession;

/**
 * Two modes chosen by kind. Kind 0 takes the connected TransferSession and starts extraction; any
 * other kind handles a failure from either step.
 */
public final class ExtractConsumer implements kb.b_2 {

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
                // Bundle.getString returns null when the argument is absent, and that null is
                // passed on as the code.
                String code = fragment.V().getString("extractCode");
                ScanViewModel viewModel = fragment.viewModel;
                TransferSession connection = viewModel.connection;
                o_2 extractTask;
                // With no stored connection, the chain is built from an exception instead of the
                // auth request.
                if (connection == null) {
                    extractTask = o_2.f(new Exception("未连接设备"));
                } else {
                    k_2 authSource = o_2.e(new EntryAuthSupplier(viewModel, connection, code, 1)).l(xb.a_2.b).h(hb.a_2.a());
                    extractTask = new sb.f_2<>(authSource, new TaskCallback(viewModel, 12));
                }
                // Success goes to ScanCreateObserver.accept, and failure comes back here as kind
                // 1.
                log.debug("extract task start: " + extractTask.j(new ScanCreateObserver(fragment), new ExtractConsumer(fragment, 1)).hashCode());
                break;
            }
            default:{
                Throwable throwable = (Throwable) o;
                fragment.log.errorWithThrowable("加载备份任务失败", throwable);
                // Only a TransferError cause supplies the shown message; any other cause, or a
                // null throwable, shows the generic text.
                Throwable cause = ((throwable != null ? throwable.getCause() : null));
                String hint = cause instanceof TransferError ? cause.getMessage() : "提取失败";
                Toast.makeText(fragment.W(), hint, Toast.LENGTH_SHORT).show();
                fragment.onBackPressed();
                break;
            }
        }
    }
}
