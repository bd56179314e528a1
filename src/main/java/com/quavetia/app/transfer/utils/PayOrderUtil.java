package com.quavetia.app.transfer.utils;

import com.quavetia.app.base.user.service.UserServer;
import com.quavetia.app.transfer.bo.OrderPayInfo;
import com.quavetia.app.transfer.bo.OrderStartInfo;
import com.quavetia.app.transfer.busyness.device.DeviceAuthManager;
import com.quavetia.app.transfer.enums.AuthType;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.payment.BuyResponse;

import app.net.error.ApiResultException;
import app.service.PayService;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Orders of the older unlock screens, through the backend's order endpoints.
 */
public final class PayOrderUtil {

    private PayOrderUtil() {
    }

    /**
     * Creates the order; the backend's trade id is the numeric order id.
     */
    public static Single<OrderPayInfo> startOrder(DeviceAuthManager manager, OrderStartInfo info) {
        return PayService.Holder.INSTANCE.api.createOrder(info.product.getId(), info.payType.channel)
                .map(result -> {
                    BuyResponse response = (BuyResponse) ApiResultException.unwrap((HttpResult) result);
                    return new OrderPayInfo(Long.parseLong(response.getTradeId()), response.getPayToken(), info);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Succeeds with true when the backend reports the order paid, fails otherwise.
     */
    public static Single<Boolean> checkIfOrderComplete(OrderPayInfo info) {
        return PayService.Holder.INSTANCE.api.checkOrder(String.valueOf(info.getOrderId()))
                .map(result -> {
                    Boolean paid = (Boolean) ApiResultException.unwrap((HttpResult) result);
                    if (paid == null || !paid) {
                        throw new Exception("订单未完成");
                    }
                    return Boolean.TRUE;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Applies a paid order: a user order refreshes the account (its VIP state), a device order
     * unlocks this device.
     */
    public static Single<Boolean> applyOrder(OrderPayInfo info, DeviceAuthManager manager) {
        return checkIfOrderComplete(info).flatMap(paid -> {
            if (AuthType.user.equals(info.getAuthType())) {
                return UserServer.get().updateLogin().map(account -> Boolean.TRUE)
                        .observeOn(AndroidSchedulers.mainThread());
            }
            manager.setDeviceAuthorized(true);
            return Single.just(Boolean.TRUE);
        });
    }
}
