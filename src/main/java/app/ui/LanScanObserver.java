/*
 * Keeps the scan screen in step with the view model. It shows or hides the empty state from the
 * status value, choosing its text by whether a scan is still running. It refreshes the device list
 * on every change. As an RxJava Action it logs when the scan completes.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.lan.scan.LanScanActivity;

import io.reactivex.functions.Action;

import java.util.ArrayList;

public final class LanScanObserver implements Observer<Integer>, Action {
    public final LanScanActivity activity;

    public LanScanObserver(LanScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Integer integer) {
        if (integer == 0) {
            ((FrameLayout) activity.binding.emptyLayout).setVisibility(View.VISIBLE);
            // A scan counts as running while its disposable is still held, regardless of whether
            // it has been disposed.
            final boolean isScanning = activity.viewModel.scanDisposable != null;
            ((AppCompatTextView) activity.binding.emptyTip).setText(isScanning
                    ? R.string.tip_lan_action_scanning
                    : R.string.tip_lan_device_empty);
        } else {
            ((FrameLayout) activity.binding.emptyLayout).setVisibility(View.GONE);
        }
        // The adapter gets a snapshot copy, so devices the scan adds later do not change the list
        // it already holds.
        activity.adapter.setItems(new ArrayList<>(activity.viewModel.devices));
    }

    @Override
    public void run() {
        activity.logger.debug("device scan complete");
    }
}
