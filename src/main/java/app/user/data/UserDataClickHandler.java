package app.user.data;

import android.text.Editable;
import android.view.View;

import account.LogoutAction;
import user.session.UserService;
import async.Task;
import defaults.DefaultFunctions;
import app.dialog2.LoadingDialogFragment;
import app.transfer.fileselect.DismissRunnable;
import handlers.ResultMapper;
import looper.MainSchedulers;
import mapping.Mapper;
import schedulers.BackgroundSchedulers;

import com.quavetia.app.transfer.page.uc.user.UserDataActivity;

import tasks.ActionTask;
import tasks.DeliverOnTask;
import tasks.ErrorHookTask;
import tasks.MapTask;
import tasks.SubscribeHookTask;
import tasks.SuccessHookTask;

/**
 * Action 0 handles logout, and any other value runs phone verification.
 */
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
                BindState state = activity.viewModel.bindState.d();
                // Logout proceeds only when the bind state is bind or unbind. Any other state,
                // null included, shows the error and stops.
                boolean loading = BindState.bind.equals(state) || BindState.unbind.equals(state);
                if (!loading) {
                    activity.showError(new Exception("正在绑定号码，无法退出登录"));
                    return;
                }
                LoadingDialogFragment loader = LoadingDialogFragment.newInstance();
                UserService service = UserService.Holder.INSTANCE;
                Task logoutTask = service.api.logout();
                // Steps in order: map the logout result, run LogoutAction, do the work on the
                // background scheduler and deliver on the main thread, then show the loader on
                // subscribe, dismiss it, and log on success or error.
                MapTask mapTask = new MapTask<>(logoutTask, new Mapper(24));
                DeliverOnTask deliverTask = new ActionTask<>(mapTask, new LogoutAction(service))
                        .runOn(BackgroundSchedulers.background)
                        .deliverOn(MainSchedulers.mainThread());
                SubscribeHookTask subscribeTask =
                        new SubscribeHookTask<>(deliverTask, new LoadingDialogCallback(activity, loader, 1));
                ActionTask dismissTask = new ActionTask<>(subscribeTask, new DismissRunnable(loader, 3));
                SuccessHookTask successTask =
                        new SuccessHookTask<>(dismissTask, new UserDataResultCallback(activity, 3));
                // Because of onErrorReturnItem, a failed logout reaches the final consumer as
                // "exit-fail". That consumer shows "已退出登录" and finishes the activity whether the
                // logout succeeded or failed.
                String message = "logout start : "
                        + new ErrorHookTask<>(successTask, new UserDataStateCallback(activity, 2))
                                .onErrorReturnItem("exit-fail")
                                .subscribe(new UserDataMessageCallback(activity, 2), DefaultFunctions.errorConsumer)
                                .hashCode();
                activity.logger.log(message);
                break;
            }
            default: {
                Editable phoneText = activity.binding.phoneInput.getText();
                // A null field becomes an empty string, which is sent as is with no length check.
                String phone = phoneText != null ? phoneText.toString() : "";
                Editable codeText = activity.binding.codeInput.getText();
                String code = codeText != null ? codeText.toString() : "";
                LoadingDialogFragment loader = LoadingDialogFragment.newInstance();
                UserDataViewModel model = activity.viewModel;
                BindState state = model.bindState.d();
                Task verifyTask;
                // Verification is only sent in the verifyBind state. Otherwise the chain starts as
                // an error, and the error consumer shows that error.
                if (!BindState.verifyBind.equals(state)) {
                    verifyTask = Task.error(new Exception("操作状态异常"));
                } else {
                    Task request = UserService.Holder.INSTANCE.api.verifyPhone(phone, code);
                    DeliverOnTask deliverTask = new MapTask<>(request, new ResultMapper(15))
                            .runOn(BackgroundSchedulers.background)
                            .deliverOn(MainSchedulers.mainThread());
                    // On success the result is passed to the view model before anything further
                    // down the chain runs.
                    verifyTask = new SuccessHookTask<>(deliverTask, new ViewModelHook(model, 1));
                }
                SubscribeHookTask subscribeTask =
                        new SubscribeHookTask<>(verifyTask, new LoadingDialogCallback(activity, loader, 2));
                ActionTask dismissTask = new ActionTask<>(subscribeTask, new DismissRunnable(loader, 4));
                // On success, the value is logged and then the user is refreshed (state callback
                // kind 3). Errors are shown through message callback kind 4.
                String message = "PhoneVerify start: "
                        + new SuccessHookTask<>(dismissTask, new UserDataResultCallback(activity, 5))
                                .subscribe(new UserDataStateCallback(activity, 3),
                                        new UserDataMessageCallback(activity, 4))
                                .hashCode();
                activity.logger.log(message);
                break;
            }
        }
    }


}
