/*
 * Reads the order and pay channel from the arguments and starts the payment once per fragment
 * instance. Its outcome comes back into onPayResult through PayResultConsumer and PayErrorConsumer
 * with code 0, and the follow-up order check reports through the same classes with code 1. The
 * PayCheckViewModel inherited from VipPayDialog carries the pay state that the panel shows. Both
 * Rx subscriptions are held in disposables, which onDestroy releases.
 */
package com.quavetia.app.transfer.page.uc.vip;

import android.os.Bundle;
import android.view.View;

import androidx.viewbinding.ViewBindings;

import com.google.gson.Gson;
import com.quavetia.app.transfer.R;
import com.quavetia.lib.app.bo.payment.BuyResponse;

import app.model.PayChannel;
import app.service.PayService;
import app.util.logging.TaggedLogger;
import app.vip.PayErrorConsumer;
import app.vip.PayResultConsumer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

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
        // Gson returns null for a null "payData" string, so response is null when that argument is
        // missing.
        this.response = new Gson().fromJson(args.getString("payData"), BuyResponse.class);
        // valueOf throws IllegalArgumentException for a name that is not a PayChannel constant,
        // and NullPointerException when "payType" is missing.
        this.payChannel = PayChannel.valueOf(args.getString("payType"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View back = ViewBindings.findChildViewById(view, R.id.vBack);
        if (back != null) {
            back.setOnClickListener(v -> close());
        }
        // After recreation the saved state is non-null, so the payment is not started a second
        // time.
        if (savedInstanceState == null) {
            startPay();
        }
    }

    public final void startPay() {
        // The state is set before paying, so the panel's observer switches to the waiting view
        // first.
        payViewModel.payState.setValue(PayCheckViewModel.PayState.waitingPay);
        Single<Boolean> pay = PayService.pay(requireActivity(), payChannel, response);
        // Results are moved to the main thread because the consumers call back into this fragment,
        // which touches views and LiveData.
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
        // A successful payment is confirmed with the backend by its trade id.
        disposables.add(payViewModel.checkOrder(response.getTradeId())
                .subscribe(new PayResultConsumer(this, 1), new PayErrorConsumer(this, 1)));
    }

    public final void close() {
        if (isAdded()) {
            // commitAllowingStateLoss lets the panel be removed even after the host has saved its
            // state, where commit would throw IllegalStateException.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a payment or check still in flight, so no callback reaches a destroyed fragment.
        disposables.dispose();
    }
}
