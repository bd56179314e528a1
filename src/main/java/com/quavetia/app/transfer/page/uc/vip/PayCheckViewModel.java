package com.quavetia.app.transfer.page.uc.vip;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.service.PayService;
import app.util.logging.TaggedLogger;
import app.vip.VipStateConsumer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import user.session.ResultMapper;

/**
 * Payment state of the order being paid: waiting for the payment app, checking the order with the
 * backend, or complete.
 */
public final class PayCheckViewModel extends ViewModel {

    public enum PayState {
        waitingPay,
        checking,
        complete
    }

    public final TaggedLogger logger = new TaggedLogger("PayCheck");
    public final MutableLiveData<PayState> payState = new MutableLiveData<>(PayState.waitingPay);

    /**
     * Asks the backend whether the trade is paid; true publishes complete, false waitingPay.
     */
    public final Single<Boolean> checkOrder(String tradeId) {
        payState.setValue(PayState.checking);
        Single<Boolean> check = PayService.Holder.INSTANCE.api.checkOrder(tradeId)
                .map(new ResultMapper(13))
                .cast(Boolean.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return check.doOnSuccess(new VipStateConsumer(this, 0)).doOnSuccess(new VipStateConsumer(this, 1));
    }
}
