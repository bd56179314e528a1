package app.vip;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import com.quavetia.app.transfer.bo.vip.VipSku;

import app.model.PayChannel;

import java.util.List;

public final class VipViewModel extends y {
    /**
     * Starts at wechatApp, so a channel is set before the user picks one.
     */
    public final q_2<PayChannel> payType = new q_2<>(PayChannel.wechatApp);
    public final q_2<List<VipSku>> skuList = new q_2<>();
    /**
     * Stays null until a SKU is chosen, and no card is highlighted while it is null.
     */
    public VipSku selectedSku = null;
    public final boolean ready = true;
}
