/*
 * Drives VipPurchaseActivity through purchase steps. As an observer, it pushes the SKU list into
 * the adapter. As a consumer, mode 1 opens PayingFragment for a buy response, and other modes
 * toast success and schedule VipPurchaseFinishTask.
 */
package app.vip;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import app.json.JsonUtils;
import app.model.PayChannel;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.app.transfer.page.uc.vip.PayingFragment;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.lib.app.bo.payment.BuyResponse;

import java.util.List;

public final class PurchaseResultConsumer implements Observer<List<VipSku>>, io.reactivex.functions.Consumer {
    public final VipPurchaseActivity activity;
    public final int mode;

    public PurchaseResultConsumer(VipPurchaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        VipPurchaseActivity activity = this.activity;
        switch (this.mode) {
            case 1: {
                BuyResponse response = (BuyResponse) o;
                // name() below needs a non-null value; VipViewModel starts payType at wechatApp.
                PayChannel payChannel = activity.viewModel.payType.getValue();
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();

                androidx.fragment.app.FragmentTransaction fragTrans =
                        supportFragmentManager.beginTransaction();
                PayingFragment fragment = new PayingFragment();
                Bundle bundle = new Bundle();
                // The response is passed as JSON text under "payData" and the channel as its enum
                // name under "payType"; the receiving fragment must read these keys.
                bundle.putString("payData", JsonUtils.serializer.toJson(response));
                bundle.putString("payType", payChannel.name());
                fragment.setArguments(bundle);
                // add rather than replace, so the paying screen sits over frame_root's existing
                // content; the tag "paying" identifies it in the FragmentManager.
                fragTrans.add(R.id.frame_root, fragment, "paying");
                // commit() throws if the activity's state is already saved.
                fragTrans.commit();
                break;
            }
            default: {
                Toast.makeText(activity, "VIP开通成功，请重新登录", Toast.LENGTH_SHORT).show();
                // Posting with a 2000 ms delay on the root view lets the toast appear before the
                // finish task runs.
                activity.binding.root.postDelayed(new VipPurchaseFinishTask(activity, 10), 2000L);
                break;
            }
        }
    }

    @Override
    public final void onChanged(List<VipSku> vipSkus) {
        this.activity.adapter.setItems(vipSkus);
    }
}
