/*
 * Serves two roles for the SMS display screen. As a LiveData observer it refreshes the list and
 * the save button's count label, and as an Rx Action it dismisses the loading dialog.
 */
package app.sms.save;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;

import java.util.Collections;
import java.util.Locale;
import java.util.Objects;
import io.reactivex.functions.Action;

public final class SmsSaveCountObserver implements Observer<Integer>, Action {

    public final TransSmsDisplayActivity activity;

    public SmsSaveCountObserver(TransSmsDisplayActivity a) {
        activity = a;
    }

    @Override
    public final void onChanged(Integer integer) {
        TransSmsDisplayActivity activity = this.activity;
        // The adapter receives a read-only view of the view model's list rather than a copy.
        activity.adapter.setItems(Collections.unmodifiableList(activity.viewModel.items));
        AppCompatTextView modeView = (AppCompatTextView) activity.saveButton;
        // The value passed in is ignored, and the count is read from savedCount instead;
        // requireNonNull throws if it has been set to null.
        Integer count = activity.viewModel.savedCount.getValue();
        modeView.setText(String.format(Locale.US, "保存到文件（共%d条）", Objects.requireNonNull(count)));
    }

    @Override
    public final void run() {
        activity.loadingDialog.dismiss();
    }

}
