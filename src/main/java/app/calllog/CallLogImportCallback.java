/*
 * Handles two events for the call-log import fragment. Each observed Integer makes the adapter
 * show a read-only view of the ViewModel's callLogs. An accepted Throwable is printed and reported
 * in a message dialog.
 */
package app.calllog;

import androidx.lifecycle.Observer;

import app.dialog2.MessageDialogFragment;
import io.reactivex.functions.Consumer;

import transfer.start.DismissFinishListener;

import java.util.Collections;

public final class CallLogImportCallback implements Observer<Integer>, Consumer<Throwable> {
    public final CallLogImportFragment fragment;

    public CallLogImportCallback(CallLogImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable error) {
        error.printStackTrace();
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L, "导入通话记录失败");
        dialog.dismissListener = new DismissFinishListener(fragment, 2);
        dialog.show(fragment.getParentFragmentManager(), "error");
    }

    @Override
    public void onChanged(Integer integer) {
        // The Integer itself is ignored, and the list is re-read from the ViewModel every time.
        fragment.adapter.setItems(Collections.unmodifiableList(fragment.viewModel.callLogs));
    }
}
