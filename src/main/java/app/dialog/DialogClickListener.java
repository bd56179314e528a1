/*
 * Handles a dialog button press for one of three activities, chosen by type. Type 0 opens the VIP
 * purchase screen, type 1 starts a revoke request against the user API with loading and result
 * hooks bound to the activity, and any other type ticks the agreement checkbox. Each branch acts
 * only when which is -1 (DialogInterface.BUTTON_POSITIVE), so other buttons do nothing. Each
 * branch casts target to its activity class, so target must match its type.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.dialog2.LoadingDialogFragment;
import app.transfer.fileselect.DismissRunnable;
import app.user.data.LoadingDialogCallback;
import app.user.data.UserDataMessageCallback;
import app.user.data.UserDataResultCallback;
import app.user.data.UserDataStateCallback;

import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.session.ActionCallback;

import io.reactivex.schedulers.Schedulers;

import user.session.LoginRefreshHandler;
import user.session.UserService;

/**
 * 按 type 选择所属页面的对话框按钮处理逻辑
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Any value other than 0 or 1 takes the default branch, which casts target to
     * VipPurchaseActivity.
     */
    public final int type;
    public final AppCompatActivity target;

    public DialogClickListener(AppCompatActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final int itemId = which;
        switch (type) {
            case 0: { // TransStartActivity
                // The cast throws ClassCastException if target is not a TransStartActivity; after
                // that it is used only as a Context.
                Context context = (TransStartActivity) target;
                if (itemId == -1) {
                    context.startActivity(new Intent(context, VipPurchaseActivity.class));
                }
                return;
            }
            case 1: { // UserDataActivity
                UserDataActivity activity = (UserDataActivity) target;
                if (-1 == itemId) {
                    // A new fragment is made for each press; the subscribe and finally hooks below
                    // show it and dismiss it.
                    LoadingDialogFragment loading = LoadingDialogFragment.newInstance();
                    UserService userService = UserService.Holder.INSTANCE;
                    Single revoke = userService.userApi.revokeAuth();
                    ActionCallback mapper = new ActionCallback(14);
                    Single mapped = revoke.map(mapper);
                    LoginRefreshHandler refresh = new LoginRefreshHandler(userService, 2);
                    // The revoke request subscribes on Schedulers.io(), and its results are observed
                    // on AndroidSchedulers.mainThread(), so the activity callbacks attached after this
                    // point are not run on the IO thread. Each later wrapper stacks on the
                    // previous one, so this order is the order the hooks see the stream.
                    Single scheduled = mapped.doFinally(refresh)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                    LoadingDialogCallback showLoading = new LoadingDialogCallback(activity, loading, 0);
                    // subscribeOn calls onSubscribe before it schedules the upstream work, so this
                    // hook runs synchronously inside onClick, before the request is sent.
                    Single started = scheduled.doOnSubscribe(showLoading);
                    DismissRunnable dismissLoading = new DismissRunnable(loading, 2);
                    // This sits below observeOn and above doOnSuccess and doOnError, so the
                    // dismiss runs on the main thread after those hooks and the subscribe
                    // consumers have returned. It also runs if the subscription is disposed.
                    Single finished = started.doFinally(dismissLoading);
                    UserDataResultCallback resultCallback = new UserDataResultCallback(activity, 1);
                    Single peeked = finished.doOnSuccess(resultCallback);
                    UserDataStateCallback stateCallback = new UserDataStateCallback(activity, 1);
                    // The Disposable returned by subscribe is kept only long enough to take its
                    // hashCode, which tags the log line.
                    Object[] args = {peeked.doOnError(stateCallback)
                            .subscribe(new UserDataMessageCallback(activity, 1), new UserDataResultCallback(activity, 2))
                            .hashCode()};
                    activity.logger.debugFormat("Revoke start : %d", args);
                }
                return;
            }
            default: { // VipPurchaseActivity
                VipPurchaseActivity activity = (VipPurchaseActivity) target;
                if (-1 == itemId) {
                    activity.binding.agreeCheck.setChecked(true);
                }
                return;
            }
        }
    }
}
