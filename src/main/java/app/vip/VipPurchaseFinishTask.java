package app.vip;

import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

import user.session.UserService;

/**
 * Runs after a VIP purchase succeeded and its toast was shown. Kind 9 closes the purchase screen;
 * kind 10 signs the user out, opens the login screen and closes the purchase screen.
 */
public final class VipPurchaseFinishTask implements Runnable {
    public final VipPurchaseActivity activity;
    public final int kind;

    public VipPurchaseFinishTask(VipPurchaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9: {
                this.activity.finish();
                break;
            }
            default: {
                UserService.Holder.INSTANCE.logout();
                LoginActivity.start(this.activity);
                this.activity.finish();
                break;
            }
        }
    }
}
