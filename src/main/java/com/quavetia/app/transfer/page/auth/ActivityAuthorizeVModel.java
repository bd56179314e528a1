/*
 * Holds the unlock screen's LiveData state for a screen to observe. The constructor loads the SKU
 * list on an IO thread and publishes the first SKU as the VIP product, or publishes an error tip
 * on failure. The screen sets the auth and pay types through the setters. triggerPay then combines
 * them with the selected product into an OrderStartInfo posted on payTrigger. The load
 * subscription is held in a field until onCleared disposes it.
 */
package com.quavetia.app.transfer.page.auth;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.base.bo.product.AppProduct;
import com.quavetia.app.base.enums.CashPayType;
import com.quavetia.app.transfer.bo.OrderStartInfo;
import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.app.transfer.enums.AuthType;
import com.quavetia.lib.app.bo.net.HttpResult;

import app.net.error.ApiResultException;
import app.service.PayService;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * State of the older unlock screen: the products (VIP from the backend's first SKU; no device
 * product), the chosen auth and pay types, the tips, and the triggers for a re-check and an order.
 */
public class ActivityAuthorizeVModel extends ViewModel {

    public final MutableLiveData<AppProduct> productDevice = new MutableLiveData<>();
    public final MutableLiveData<AppProduct> productVip = new MutableLiveData<>();
    public final MutableLiveData<AuthType> authType = new MutableLiveData<>();
    public final MutableLiveData<CashPayType> payType = new MutableLiveData<>();
    public final MutableLiveData<String> progressTip = new MutableLiveData<>();
    public final MutableLiveData<String> errorTip = new MutableLiveData<>();
    public final MutableLiveData<Boolean> authCheckTrigger = new MutableLiveData<>();
    public final MutableLiveData<OrderStartInfo> payTrigger = new MutableLiveData<>();
    /**
     * Subscription of the SKU load started in the constructor, kept so onCleared can dispose it
     * and no result is delivered after the screen is gone.
     */
    public final Disposable productLoad;

    public ActivityAuthorizeVModel() {
        // The request runs on Schedulers.io and the result is set on the main thread, where
        // setValue must be called. An empty list sets productVip to null, which getSelectedProduct
        // then returns for a non-device auth type. Any error, including one thrown while
        // unwrapping the HttpResult, becomes the error tip.
        productLoad = PayService.Holder.INSTANCE.api.loadSkuList()
                .map(result -> (List<VipSku>) ApiResultException.unwrap((HttpResult) result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(skus -> productVip.setValue(skus.isEmpty() ? null : AppProduct.from(skus.get(0))),
                        e -> errorTip.setValue(e.getMessage()));
    }

    public void observeProductDevice(LifecycleOwner owner, Observer<AppProduct> observer) {
        productDevice.observe(owner, observer);
    }

    public void observeProductVip(LifecycleOwner owner, Observer<AppProduct> observer) {
        productVip.observe(owner, observer);
    }

    public void observeAuthType(LifecycleOwner owner, Observer<AuthType> observer) {
        authType.observe(owner, observer);
    }

    public void observePayType(LifecycleOwner owner, Observer<CashPayType> observer) {
        payType.observe(owner, observer);
    }

    public void observeProgressTip(LifecycleOwner owner, Observer<String> observer) {
        progressTip.observe(owner, observer);
    }

    public void observeErrorTip(LifecycleOwner owner, Observer<String> observer) {
        errorTip.observe(owner, observer);
    }

    public void observeAuthCheckTrigger(LifecycleOwner owner, Observer<Boolean> observer) {
        authCheckTrigger.observe(owner, observer);
    }

    public void observePayTrigger(LifecycleOwner owner, Observer<OrderStartInfo> observer) {
        payTrigger.observe(owner, observer);
    }

    public void triggerProgressTip(String tip) {
        progressTip.setValue(tip);
    }

    public void triggerErrorTip(String tip) {
        errorTip.setValue(tip);
    }

    /**
     * Always sets TRUE; LiveData notifies active observers on every setValue even when the value
     * is equal, so each call prompts a new re-check.
     */
    public void triggerAuthCheck() {
        authCheckTrigger.setValue(Boolean.TRUE);
    }

    public void setAuthType(AuthType type) {
        authType.setValue(type);
    }

    public void setPayType(CashPayType type) {
        payType.setValue(type);
    }

    /**
     * The product for the chosen auth type: the device product for device, the VIP one otherwise.
     */
    public AppProduct getSelectedProduct() {
        // A null (never chosen) auth type is not device, so it falls through to the VIP product.
        return AuthType.device.equals(authType.getValue()) ? productDevice.getValue() : productVip.getValue();
    }

    /**
     * Asks for an order of the selected product; false when there is no product to buy. An unset
     * pay type is WeChat, as the order dialog shows it.
     */
    public boolean triggerPay() {
        AppProduct product = getSelectedProduct();
        if (product == null) {
            return false;
        }
        CashPayType type = payType.getValue() != null ? payType.getValue() : CashPayType.wx;
        // The auth type is passed as it stands, so it is null when the user never chose one.
        payTrigger.setValue(new OrderStartInfo(product, type, authType.getValue()));
        return true;
    }

    @Override
    protected void onCleared() {
        productLoad.dispose();
    }
}
