/*
 * Holds the payment endpoints and starts a payment in an external app. PayApi declares four calls:
 * the SKU list, order creation by SKU id and channel, an order check by trade id, and paged trade
 * history. Retrofit builds PayApi once, from UserService's client, when the singleton is first
 * made. pay() chooses the path by channel. The wechatApp channel sends a PayReq through the WeChat
 * SDK and returns a Single held for that request. Every other channel runs TaskCallback kind 12 on
 * the IO scheduler.
 */
package app.service;

import android.app.Activity;

import com.google.gson.Gson;
import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.net.PageData;
import com.quavetia.lib.app.bo.payment.BuyResponse;
import com.quavetia.lib.app.bo.payment.Trade;
import com.quavetia.lib.app.bo.wx.PayInfoWx;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.model.PayChannel;
import app.session.TaskCallback;
import app.wxapi.WxApiCenter;
import app.wxapi.WxEntryActivity;
import app.wxapi.WxPayRequest;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import user.session.UserService;

import java.util.List;

/**
 * VIP SKUs, orders and their payment state, through the signed-in user's client.
 */
public final class PayService {

    /**
     * Holder idiom: the JVM creates INSTANCE, and with it the Retrofit API, the first time Holder
     * is touched.
     */
    public static final class Holder {
        public static final PayService INSTANCE = new PayService();
    }

    public interface PayApi {
        @GET("/pay/vip/sku/list")
        Single<HttpResult<List<VipSku>>> loadSkuList();

        @POST("/pay/order/create")
        Single<HttpResult<BuyResponse>> createOrder(@Query("skuId") long skuId, @Query("channel") PayChannel channel);

        @GET("/pay/order/check")
        Single<HttpResult<Boolean>> checkOrder(@Query("tradeId") String tradeId);

        @GET("/pay/order/page")
        Single<HttpResult<PageData<Trade>>> loadTrades(@Query("page") int page, @Query("size") int size);

    }

    public final PayApi api;

    public PayService() {
        // Requests share UserService's Retrofit client, so UserService's holder must be able to
        // initialise before this one.
        this.api = UserService.Holder.INSTANCE.retrofit.create(PayApi.class);
    }

    /**
     * Pays an order with the channel's app: true when paid, false when the user cancelled. WeChat
     * gets the PayReq built from the pay token (PayInfoWx JSON) and answers through
     * WXPayEntryActivity; Alipay takes the pay token as its order string.
     */
    public static Single<Boolean> pay(Activity activity, PayChannel channel, BuyResponse response) {
        // The constant is the receiver of equals, so a null channel does not throw and takes the
        // TaskCallback path.
        if (PayChannel.wechatApp.equals(channel)) {
            WxApiCenter center = app.singleton.ServiceLocator.getInstance();
            PayInfoWx info = new Gson().fromJson(response.getPayToken(), PayInfoWx.class);
            PayReq req = new PayReq();
            req.appId = center.appId;
            req.partnerId = info.getPartnerId();
            req.prepayId = info.getPrepayId();
            req.nonceStr = info.getNonceStr();
            req.timeStamp = info.getTimeStamp();
            req.packageValue = info.getPackageValue();
            req.sign = info.getSign();
            WxPayRequest request = new WxPayRequest(info.getPrepayId());
            // The pending request is stored under its prepay id before sendReq, so it is already
            // there when an answer with that id arrives. If the send fails, the entry is removed
            // again so no stale request remains.
            center.pendingPays.put(info.getPrepayId(), request);
            if (!center.api.sendReq(req)) {
                center.pendingPays.remove(info.getPrepayId());
                return Single.error(new Exception("无法打开微信支付"));
            }
            // The caller gets the request's own Single. No value is computed here; the result
            // comes later, through the pending entry.
            return request.subscription;
        }
        // Single.create is lazy: TaskCallback kind 12 runs only on subscription, and subscribeOn
        // moves that work onto an IO thread.
        Single<Boolean> alipay = Single.create(new TaskCallback(12, activity, response));
        return alipay.subscribeOn(Schedulers.io());
    }
}
