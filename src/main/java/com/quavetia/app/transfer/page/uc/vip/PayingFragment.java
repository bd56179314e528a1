package com.quavetia.app.transfer.page.uc.vip;

import android.os.Bundle;
import android.view.View;

import androidx.viewbinding.ViewBindings;

import com.google.gson.Gson;
import com.quavetia.app.transfer.R;
import com.quavetia.lib.app.bo.payment.BuyResponse;
import com.quavetia.lib.app.bo.wx.PayInfoWx;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.model.PayChannel;
import app.session.TaskCallback;
import app.util.logging.TaggedLogger;
import app.vip.PayErrorConsumer;
import app.vip.PayResultConsumer;
import app.wxapi.WxApiCenter;
import app.wxapi.WxEntryActivity;
import app.wxapi.WxPayRequest;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Pays the order in the arguments ("payData": the BuyResponse as JSON, "payType": the PayChannel
 * name) with WeChat or Alipay, then checks the order with the backend.
 */
public final class PayingFragment extends VipPayDialog {

    public final TaggedLogger logger = new TaggedLogger("PayingFragment");
    public final CompositeDisposable disposables = new CompositeDisposable();
    public BuyResponse response;
    public PayChannel payChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        this.response = new Gson().fromJson(args.getString("payData"), BuyResponse.class);
        this.payChannel = PayChannel.valueOf(args.getString("payType"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View back = ViewBindings.findChildViewById(view, R.id.vBack);
        if (back != null) {
            back.setOnClickListener(v -> close());
        }
        if (savedInstanceState == null) {
            startPay();
        }
    }

    public final void startPay() {
        payViewModel.payState.setValue(PayCheckViewModel.PayState.waitingPay);
        Single<Boolean> pay;
        if (PayChannel.wechatApp.equals(payChannel)) {
            WxApiCenter center = WxEntryActivity.instance;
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
            center.pendingPays.put(info.getPrepayId(), request);
            if (!center.api.sendReq(req)) {
                center.pendingPays.remove(info.getPrepayId());
                pay = Single.error(new Exception("无法打开微信支付"));
            } else {
                pay = request.subscription;
            }
        } else {
            pay = Single.create(new TaskCallback(12, requireActivity(), response)).subscribeOn(Schedulers.io());
        }
        disposables.add(pay.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayResultConsumer(this, 0), new PayErrorConsumer(this, 0)));
    }

    /**
     * A finished payment is checked with the backend; a cancelled one closes the panel.
     */
    public final void onPayResult(boolean success) {
        logger.debug("pay result: " + success);
        if (!success) {
            close();
            return;
        }
        disposables.add(payViewModel.checkOrder(response.getTradeId())
                .subscribe(new PayResultConsumer(this, 1), new PayErrorConsumer(this, 1)));
    }

    public final void close() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
