/*
 * Dialog click listener whose kind picks one action and the type that target is cast to. Only the
 * positive button does anything. Kind 0 finishes the transfer-end page, 1 opens login, and 2
 * clears the file selection. Kind 3 runs a Runnable, and any other kind opens a WeChat Open SDK
 * customer-service chat. The caller must pair each kind with a target of the matching type.
 */
package app.ui2;

import android.content.DialogInterface;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.page.uc.customer.CustomerActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.singleton.ServiceLocator;

/**
 * 确定按钮，监听事件
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    /**
     * 0 to 3 choose fixed actions; every other value falls to the customer-service branch.
     */
    public final int kind;

    public ConfirmClickListener(Object target, int kind) {

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Each cast happens before the button check, so a wrong target type throws
        // ClassCastException even on a negative click.
        switch (kind) {
            case 0: {
                TransEndActivity endActivity = ((TransEndActivity) target);
                // 确定按钮判断
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // 关闭传输结束页面
                    endActivity.finish();
                }
            }
            break;
            case 1: {
                TransStartActivity activity = (TransStartActivity) target;
                // 点击登录按钮
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // 跳转到登录界面
                    LoginActivity.start(activity);
                }
            }
            break;
            // Clears the selected-file collection and resets selectedCount to 0 together, so
            // observers of the count stay in step with the list.
            case 2: {
                FileSelectorV10Activity activity = ((FileSelectorV10Activity) target);
                // 点击确定，清空选择
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // 1. 清空选中的文件
                    activity.viewModel.selectedFiles.clear();
                    // 2. 选中数量变更为0
                    activity.viewModel.selectedCount.setValue(0);
                }
            }
            break;
            case 3: {
                // Lets a caller supply any action to run on confirm.
                Runnable runOnConfigClear = (Runnable) target;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    runOnConfigClear.run();
                }
            }
            break;
            // Target must be a CustomerActivity; it supplies string resources and is cast before
            // the button check.
            default: {
                // 传入参数
                CustomerActivity activity = ((CustomerActivity) target);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // 资源读取
                    String wxCustomerId = activity.getString(R.string.wx_corp_id);
                    String customerUrl = activity.getString(R.string.wx_customer_url);
                    // 获取到全局的api接口对象
                    IWXAPI iwxapi = ServiceLocator.getInstance().api;

                    // 判断微信版本号的可行性
                    if (iwxapi.getWXAppSupportAPI() >= 671090490) {
                        // 微信专用 的对象
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        // Only reached when the SDK reports a support level at least the fixed
                        // threshold; below it the click does nothing. The corp id and URL come
                        // from string resources.
                        req.corpId = wxCustomerId;
                        req.url = customerUrl;
                        // 根据上面的参数，调用客服
                        iwxapi.sendReq(req);
                    }
                }
            }
            break;
        }
    }
}
