/*
 * Shows a toast for VipPurchaseActivity: mode 0 shows a load-failure message, and other modes show
 * a success message followed 2000 ms later by VipPurchaseFinishTask with code 9. The emitted value
 * is never read.
 */
package app.vip;

import android.widget.Toast;

import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

public final class VipUpgradeConsumer implements io.reactivex.functions.Consumer {
    public final VipPurchaseActivity activity;
    public final int mode;

    public VipUpgradeConsumer(VipPurchaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        VipPurchaseActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                Toast.makeText(activity, "数据加载失败", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Toast.makeText(activity, "VIP开通成功", Toast.LENGTH_SHORT).show();
                activity.binding.root.postDelayed(new VipPurchaseFinishTask(activity, 9), (long)2000);
                break;
            }
        }
    }
}
