/*
 * Tracks a payment's progress in a LiveData state that starts at payWaiting. startPay rebuilds the
 * backend's buy response as the payment library's BuyResponse and hands it to PayService for the
 * chosen channel. startCheckOrderState then asks the backend whether the order is paid, moving the
 * state to payChecking and then to complete or back to payWaiting. markPayAction records the last
 * order id and outcome for the screen to read later.
 */
package com.quavetia.app.transfer.page.auth.paying;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.quavetia.app.base.bo.BuyResponse;
import com.quavetia.app.base.enums.CashPayType;
import com.quavetia.lib.app.bo.net.HttpResult;

import app.net.error.ApiResultException;
import app.service.PayService;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * State of the older paying screen: waiting for the payment app, checking the order, complete.
 */
public class PayingFragmentModel extends ViewModel {

    public enum State {
        payWaiting,
        payChecking,
        complete
    }

    public final MutableLiveData<State> state = new MutableLiveData<>(State.payWaiting);
    public long lastPayOrderId;
    public boolean lastPaySuccess;

    /**
     * Null for a pay type that cannot be paid.
     */
    public Single<Boolean> startPay(FragmentActivity activity, CashPayType payType, BuyResponse pay) {
        if (payType == null) {
            return null;
        }
        // The response is rebuilt through JSON so its fields map by name (tradeId, payToken) onto
        // the library class; the order id is written as a string.
        JsonObject json = new JsonObject();
        json.addProperty("tradeId", String.valueOf(pay.orderId));
        json.addProperty("payToken", pay.payToken);
        com.quavetia.lib.app.bo.payment.BuyResponse response =
                new Gson().fromJson(json, com.quavetia.lib.app.bo.payment.BuyResponse.class);
        return PayService.pay(activity, payType.channel, response);
    }

    public void observeState(LifecycleOwner owner, Observer<State> observer) {
        state.observe(owner, observer);
    }

    public void markPayAction(long orderId, boolean success) {
        this.lastPayOrderId = orderId;
        this.lastPaySuccess = success;
    }

    /**
     * Checks the order with the backend: paid publishes complete, unpaid returns to payWaiting.
     */
    public Single<Boolean> startCheckOrderState(String tag, long orderId) {
        // Set synchronously, before the returned Single is subscribed, so isChecking is true right
        // after this call; setValue requires the main thread.
        state.setValue(State.payChecking);
        // The state changes run in doOnSuccess and doOnError on the main thread, so they only
        // happen once the caller subscribes; any error, network or backend, returns the state to
        // payWaiting.
        return PayService.Holder.INSTANCE.api.checkOrder(String.valueOf(orderId))
                .map(result -> {
                    Boolean paid = (Boolean) ApiResultException.unwrap((HttpResult) result);
                    // A null body counts as unpaid.
                    return paid != null && paid;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(paid -> state.setValue(paid ? State.complete : State.payWaiting))
                .doOnError(e -> state.setValue(State.payWaiting));
    }

    public boolean isChecking() {
        return State.payChecking.equals(state.getValue());
    }
}
