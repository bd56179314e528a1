package app.service;

import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.net.PageData;
import com.quavetia.lib.app.bo.payment.BuyResponse;
import com.quavetia.lib.app.bo.payment.Trade;

import app.model.PayChannel;
import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import user.session.UserService;

import java.util.List;

/**
 * VIP SKUs, orders and their payment state, through the signed-in user's client.
 */
public final class PayService {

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

        @POST("/pay/order/close")
        Single<HttpResult<Boolean>> closeOrder(@Query("tradeId") String tradeId);
    }

    public final PayApi api;

    public PayService() {
        this.api = UserService.Holder.INSTANCE.retrofit.create(PayApi.class);
    }
}
