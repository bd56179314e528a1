/*
 * Handles a Boolean paid status for PayCheckViewModel: mode 0 only logs it, and other modes
 * publish complete or waitingPay to payState.
 */
package app.vip;

import com.quavetia.app.transfer.page.uc.vip.PayCheckViewModel;

public final class VipStateConsumer implements io.reactivex.functions.Consumer {
    public final PayCheckViewModel presenter;
    public final int mode;

    public VipStateConsumer(PayCheckViewModel presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        Boolean status = (Boolean) o;
        switch (this.mode) {
            case 0: {
                Boolean hasPayed = status;
                PayCheckViewModel model = this.presenter;
                model.logger.debugFormat("has payed: %s", String.valueOf(hasPayed));
                break;
            }
            default: {
                Boolean hasPayed = status;
                PayCheckViewModel model = this.presenter;
                // true maps to complete and false to waitingPay; a null throws on unboxing, and
                // LiveData.setValue must run on the main thread.
                model.payState.setValue(hasPayed ? PayCheckViewModel.PayState.complete : PayCheckViewModel.PayState.waitingPay);
            }
        }
    }
}
