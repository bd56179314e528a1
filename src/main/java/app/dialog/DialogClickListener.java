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

import compat.CompatActivity;

import observable.ConnectObservable;

import operators.ActionObservable;
import operators.BlockingGetter;
import operators.HookObservable;
import operators.ObserveOnObservable;
import operators.OnSubscribeObservable;
import operators.PeekObservable;

import response.ResultMapper;

import schedulers.IoScheduler;

import uithread.MainScheduler;

import user.session.LoginRefreshHandler;
import user.session.UserService;

/**
 * 按 type 选择所属页面的对话框按钮处理逻辑
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * type selects the branch in onClick. Only 0 and 1 are matched explicitly, and every other
     * value falls through to the VipPurchaseActivity branch. target must be an instance of the
     * matching page, or the cast throws ClassCastException.
     */
    public final int type;
    public final CompatActivity target;

    public DialogClickListener(CompatActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE. Every branch acts only on that button and ignores
        // all others.
        final int itemId = which;
        switch (type) {
            case 0: { // TransStartActivity
                Context context = (TransStartActivity) target;
                if (itemId == -1) {
                    context.startActivity(new Intent(context, VipPurchaseActivity.class));
                }
                return;
            }
            case 1: { // UserDataActivity
                UserDataActivity activity = (UserDataActivity) target;
                if (-1 == itemId) {
                    LoadingDialogFragment loading = LoadingDialogFragment.create();
                    UserService userService = UserService.Holder.instance;
                    ConnectObservable revoke = userService.api.revoke();
                    ResultMapper mapper = new ResultMapper(14);
                    BlockingGetter mapped = new BlockingGetter<>(revoke, mapper);
                    LoginRefreshHandler refresh = new LoginRefreshHandler(userService, 2);
                    // The revoke request subscribes on IoScheduler, and its results are observed
                    // on MainScheduler.mainThread(), so the activity callbacks attached after this
                    // point are not run on the IO thread. Each later wrapper stacks on the
                    // previous one, so this order is the order the hooks see the stream.
                    ObserveOnObservable scheduled = new ActionObservable<>(mapped, refresh)
                            .subscribeOn(IoScheduler.scheduler)
                            .observeOn(MainScheduler.mainThread());
                    LoadingDialogCallback showLoading = new LoadingDialogCallback(activity, loading, 0);
                    OnSubscribeObservable started = new OnSubscribeObservable<>(scheduled, showLoading);
                    DismissRunnable dismissLoading = new DismissRunnable(loading, 2);
                    ActionObservable finished = new ActionObservable<>(started, dismissLoading);
                    UserDataResultCallback resultCallback = new UserDataResultCallback(activity, 1);
                    PeekObservable peeked = new PeekObservable<>(finished, resultCallback);
                    UserDataStateCallback stateCallback = new UserDataStateCallback(activity, 1);
                    // Only the subscription's hashCode is kept, as a tag for the debug log. The
                    // subscription itself is not stored anywhere in this class.
                    Object[] args = {new HookObservable<>(peeked, stateCallback)
                            .subscribe(new UserDataMessageCallback(activity, 1), new UserDataResultCallback(activity, 2))
                            .hashCode()};
                    activity.logger.debug("Revoke start : %d", args);
                }
                return;
            }
            default: { // VipPurchaseActivity
                VipPurchaseActivity activity = (VipPurchaseActivity) target;
                if (-1 == itemId) {
                    // The positive button only ticks the agreement checkbox; nothing else happens
                    // here.
                    activity.binding.agreeCheck.setChecked(true);
                }
                return;
            }
        }
    }
}
