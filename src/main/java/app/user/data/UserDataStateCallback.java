/*
 * Handles errors and the phone-verify result of the user data chains by kind. As a LiveData
 * observer of BindState, it switches the phone bind panel between its states. Kind 3 chains a user
 * reload. That reload's success goes to UserDataResultCallback kind 7, and its error comes back
 * here as kind 4, the default branch. The logout chain uses kind 2 here to log its failure.
 */
package app.user.data;

import android.view.View;

import androidx.lifecycle.Observer;

import user.session.UserService;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.lib.app.bo.user.User;

import app.viewmodel.ActionDispatcher;
import app.dialog2.LoadingDialogFragment;
import app.transfer.fileselect.DismissRunnable;

import io.reactivex.functions.Consumer;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * For kinds 1, 2 and the default, accept() expects a Throwable. Kind 3 expects a Boolean and
 * starts a refresh of the user. onChanged() renders the phone bind state.
 */
public final class UserDataStateCallback implements Observer, Consumer {

    public final int kind;
    public final UserDataActivity activity;

    public UserDataStateCallback(UserDataActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(Object onError) {
        UserDataActivity activity = this.activity;
        switch (this.kind) {
            case 1: {
                Throwable throwable = (Throwable) onError;
                activity.logger.debug("Revoke fail: " + throwable.getMessage());
                break;
            }
            case 2: {
                Throwable exception = (Throwable) onError;
                activity.logger.debug("logout fail: " + exception.getMessage());
                break;
            }
            case 3: {
                Boolean doMerge = (Boolean) onError;
                LoadingDialogFragment loader = LoadingDialogFragment.newInstance();
                UserDataViewModel model = activity.viewModel;
                // The result is delivered on the main thread, and the loader tag for kind 3 is
                // RefreshUser, the default branch of LoadingDialogCallback.
                Single deliverTask = UserService.Holder.INSTANCE.loadUser()
                        .observeOn(AndroidSchedulers.mainThread());
                // ActionDispatcher receives the loaded user before the loader is dismissed.
                Single successTask = deliverTask.doOnSuccess(new ActionDispatcher(model, 5));
                Single subscribeTask =
                        successTask.doOnSubscribe(new LoadingDialogCallback(activity, loader, 3));
                String message = "RefreshUser start: "
                        + subscribeTask.doFinally(new DismissRunnable(loader, 5))
                                .subscribe(new UserDataResultCallback(activity, 7),
                                        new UserDataStateCallback(activity, 4))
                                .hashCode();
                activity.logger.debug(message);
                break;
            }
            default: {
                Throwable throwable = (Throwable) onError;
                activity.showError(throwable);
                break;
            }
        }
    }

    @Override
    public final void onChanged(Object data) {
        UserDataActivity activity = this.activity;
        BindState status = (BindState) data;
        // A null state changes nothing.
        if (status != null) {
            boolean unbindOrFail = BindState.bind.equals(status);
            boolean success = BindState.unbind.equals(status);

            // For bind, the phone text shows the user's phone, or an empty string without a user;
            // for unbind, it shows the no-phone tip. Both then reach the line that hides the bind
            // panel.
            if (unbindOrFail) {
                User user = activity.viewModel.user.getValue();
                activity.binding.phoneText.setText(user != null ? user.getPhone() : "");
            } else if (success) {
                activity.binding.phoneText.setText(R.string.tip_no_phone);
            } else {
                // binding and verifyBind keep the panel visible and return early, skipping the
                // hide. Any other state also returns without touching the panel.
                boolean binding = BindState.binding.equals(status);
                boolean codeSend = BindState.verifyBind.equals(status);
                // binding lets the user edit the number and tap the send button, with the code row
                // and bind button hidden.
                if (binding) {
                    activity.binding.phoneText.setText(R.string.tip_cancel_binding);
                    activity.binding.bindPanel.setVisibility(View.VISIBLE);
                    activity.binding.codeRow.setVisibility(View.GONE);
                    activity.binding.bindButton.setVisibility(View.GONE);

                    activity.binding.phoneInput.setEnabled(true);
                    activity.binding.sendCodeButton.setEnabled(true);
                    activity.binding.sendCodeButton.setText(R.string.text_confirm_bind);
                } else if (codeSend) {
                    activity.binding.phoneText.setText(R.string.tip_cancel_binding);
                    activity.binding.bindPanel.setVisibility(View.VISIBLE);
                    activity.binding.codeRow.setVisibility(View.VISIBLE);
                    activity.binding.bindButton.setVisibility(View.VISIBLE);
                    activity.binding.bindButton.setText(R.string.text_bind_phone);

                    activity.binding.phoneInput.setEnabled(false);
                    activity.binding.sendCodeButton.setEnabled(false);
                    activity.binding.sendCodeButton.setText(R.string.verify_code_send);
                }
                return;
            }
            activity.binding.bindPanel.setVisibility(View.GONE);
        }
    }
}
