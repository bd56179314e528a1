/*
 * Holds the purchase screen's state: the chosen pay channel, the SKU list and the selected SKU.
 */
package app.vip;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.vip.VipSku;

import app.model.PayChannel;

import java.util.List;

public final class VipViewModel extends ViewModel {
    /**
     * Starts at wechatApp, so a channel exists before the user picks one.
     */
    public final MutableLiveData<PayChannel> payType = new MutableLiveData<>(PayChannel.wechatApp);
    public final MutableLiveData<List<VipSku>> skuList = new MutableLiveData<>();
    /**
     * null means no card is highlighted.
     */
    public VipSku selectedSku = null;
    public final boolean ready = true;
}
