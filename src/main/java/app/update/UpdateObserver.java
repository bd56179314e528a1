/*
 * Shows update details on UpdateActivity as a LiveData observer of UpdateData, and shows errors as
 * short toasts as an RxJava error consumer. A null update leaves the screen unchanged.
 */
package app.update;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.page.update.UpdateActivity;
import com.quavetia.lib.app.bo.app.UpdateData;

import java.util.Objects;

import io.reactivex.functions.Consumer;
import ui.UpdateDialog;

public final class UpdateObserver implements Observer<UpdateData>, Consumer<Throwable> {

    public final UpdateActivity activity;

    public UpdateObserver(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(UpdateData updateData) {

        UpdateActivity activity = this.activity;

        if (updateData != null) {

            String verName = updateData.getVerName();
            String pubComment = updateData.getPubComment();

            // Flag 3 makes the update dialog non-closable; requireNonNull throws if the activity
            // has no dialog yet. A null version or comment is shown as empty text.
            boolean forceUpdate = updateData.getFlag() == 3;

            if (forceUpdate) {
                UpdateDialog dialog = activity.getUpdateDialog();
                Objects.requireNonNull(dialog).setClosable(false);
            }

            activity.binding.versionView.setText(String.format("版本号：%s", verName == null ? "" : verName));

            activity.binding.commentView.setText(pubComment == null ? "" : pubComment);
        }
    }

    @Override
    public void accept(Throwable error) {
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
