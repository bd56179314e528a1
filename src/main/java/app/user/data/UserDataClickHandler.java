/*
 * Handles two clicks on the user data screen: action 0 logs out, and any other action sends the
 * entered phone number and code for binding. Each builds an RxJava Single that shows a loading
 * dialog on subscribe and dismisses it when the chain ends. Each then logs the hash code of the
 * resulting disposable.
 */
package app.user.data;

import android.text.Editable;
import android.view.View;

import user.session.LoginRefreshHandler;
import user.session.UserService;
import app.dialog2.LoadingDialogFragment;
import app.transfer.fileselect.DismissRunnable;
import user.session.ResultMapper;

import com.quavetia.app.transfer.page.uc.user.UserDataActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public final class UserDataClickHandler implements View.OnClickListener {
    public final int action;
    public final UserDataActivity activity;

    public UserDataClickHandler(UserDataActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        UserDataActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                BindState state = activity.viewModel.bindState.getValue();
                // Logout continues only when bindState is bind or unbind. Any other state, such as
                // binding or verifyBind, shows an error saying a number is being bound.
                boolean loading = BindState.bind.equals(state) || BindState.unbind.equals(state);
                if (!loading) {
                    activity.showError(new Exception("正在绑定号码，无法退出登录"));
                    return;
                }
                LoadingDialogFragment loader = LoadingDialogFragment.newInstance();
                UserService service = UserService.Holder.INSTANCE;
                Single logoutTask = service.userApi.logout();
                Single mapTask = logoutTask.map(new ResultMapper(24));
                // subscribeOn and observeOn sit above doOnSubscribe and doFinally. As a result,
                // the dialog is shown on the thread that subscribes and dismissed on the main
                // thread.
                Single deliverTask = mapTask.doFinally(new LoginRefreshHandler(service, 2))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                Single subscribeTask =
                        deliverTask.doOnSubscribe(new LoadingDialogCallback(activity, loader, 1));
                Single dismissTask = subscribeTask.doFinally(new DismissRunnable(loader, 3));
                Single successTask =
                        dismissTask.doOnSuccess(new UserDataResultCallback(activity, 3));
                // onErrorReturnItem turns any failure into the value exit-fail after the failure
                // is logged. UserDataMessageCallback kind 2 therefore shows the logged-out toast
                // and finishes the activity on both success and failure.
                String message = "logout start : "
                        + successTask.doOnError(new UserDataStateCallback(activity, 2))
                                .onErrorReturnItem("exit-fail")
                                .subscribe(new UserDataMessageCallback(activity, 2), Functions.ERROR_CONSUMER)
                                .hashCode();
                activity.logger.debug(message);
                break;
            }
            default: {
                Editable phoneText = activity.binding.phoneInput.getText();
                String phone = phoneText != null ? phoneText.toString() : "";
                Editable codeText = activity.binding.codeInput.getText();
                String code = codeText != null ? codeText.toString() : "";
                LoadingDialogFragment loader = LoadingDialogFragment.newInstance();
                UserDataViewModel model = activity.viewModel;
                BindState state = model.bindState.getValue();
                Single verifyTask;
                // Outside verifyBind the chain starts from an error. It still shows and dismisses
                // the loader, then ends in UserDataMessageCallback kind 4, which shows the error.
                if (!BindState.verifyBind.equals(state)) {
                    verifyTask = Single.error(new Exception("操作状态异常"));
                } else {
                    Single request = UserService.Holder.INSTANCE.userApi.startPhoneBind(phone, code);
                    Single deliverTask = request.map(new ResultMapper(15))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                    // ViewModelHook runs on the main thread after observeOn, before the loader is
                    // dismissed.
                    verifyTask = deliverTask.doOnSuccess(new ViewModelHook(model, 1));
                }
                Single subscribeTask =
                        verifyTask.doOnSubscribe(new LoadingDialogCallback(activity, loader, 2));
                Single dismissTask = subscribeTask.doFinally(new DismissRunnable(loader, 4));
                // On success the Boolean result reaches UserDataStateCallback kind 3, which starts
                // a user refresh.
                String message = "PhoneVerify start: "
                        + dismissTask.doOnSuccess(new UserDataResultCallback(activity, 5))
                                .subscribe(new UserDataStateCallback(activity, 3),
                                        new UserDataMessageCallback(activity, 4))
                                .hashCode();
                activity.logger.debug(message);
                break;
            }
        }
    }


}
