/*
 * Runs the payment for one order and shows a spinning waiting screen until the order is confirmed.
 * newIns stores the OrderPayInfo as JSON in the arguments, and onCreate rebuilds it and asks the
 * view model to start payment for its pay type; a null Single means the type is unsupported, so
 * the fragment shows a toast and removes itself. When payment emits, onPayComplete records the
 * result and, on success, starts an order-state check. onViewCreated watches the model state:
 * payWaiting and payChecking swap two layouts, and complete marks the info as payed, hands it to a
 * PayCallback host and removes the fragment.
 */
package com.quavetia.app.transfer.page.auth.paying;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.base.bo.BuyResponse;
import com.quavetia.app.base.enums.CashPayType;
import com.quavetia.app.base.log.Logger;
import com.quavetia.app.base.ui.BackPressable;
import com.quavetia.app.base.utils.GsonUtil;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.OrderPayInfo;
import com.quavetia.app.transfer.enums.ClientPayState;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class PayingFragment extends Fragment implements BackPressable {

    public final Logger logger = Logger.get("PayingFragment").open();
    public PayingFragmentModel vModel;
    public OrderPayInfo payInfo;
    public CashPayType payType;
    /**
     * Subscription to the payment Single from onCreate; onDetach disposes it, so a result arriving
     * after detach reaches neither onPayComplete nor the logger.
     */
    public Disposable payRequest;

    /**
     * Implemented by the host activity to receive the order info, already set to
     * ClientPayState.payed, when the model reaches the complete state.
     */
    public interface PayCallback {
        void onPaySuccess(OrderPayInfo payInfo);
    }

    /**
     * The info travels as Gson JSON under "param1", so onCreate works on an object rebuilt from
     * that JSON rather than the one passed in here.
     */
    public static PayingFragment newIns(OrderPayInfo payInfo) {

        PayingFragment fragment = new PayingFragment();
        Bundle args = new Bundle();
        args.putString("param1", GsonUtil.common.toJson(payInfo));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vModel = new ViewModelProvider(this, getDefaultViewModelProviderFactory()).get(PayingFragmentModel.class);

        // requireArguments throws if the fragment was created without newIns, because the pay info
        // is only ever read from these arguments.
        Bundle bundle = requireArguments();
        String jsonPayInfo = bundle.getString("param1");
        this.payInfo = GsonUtil.common.fromJson(jsonPayInfo, OrderPayInfo.class);
        this.payType = payInfo.getPayType();

        long orderId = payInfo.getOrderId();
        BuyResponse pay = new BuyResponse(orderId, payInfo.getPayToken());
        // The view model picks the payment flow from the pay type; a null return is treated below
        // as an unsupported type.
        Single<Boolean> paySingle = vModel.startPay(requireActivity(), payInfo.getPayType(), pay);

        // 开始请求支付
        if (paySingle == null) {
            this.logger.dFmt("unSupport pay type %s", payType != null ? payType.name() : null);

            this.showToast("不支持的支付方式");
            // Removes the fragment straight away, because the model is not checking an order yet.
            onBackPress();
        }
        else {
            // The emitted Boolean is the payment outcome and goes to onPayComplete; an error is
            // only logged, so the screen stays on its current state.
            payRequest = paySingle.subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                    v -> onPayComplete(orderId, v),
                    e -> this.logger.e(e, "pay error"));

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paying, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only CashPayType.wx is labelled as WeChat Pay; every other value, null included, shows
        // the Alipay label.
        String payTypeName = CashPayType.wx.equals(payType) ? "微信支付" : "支付宝支付";
        final TextView vWaitingTip = view.findViewById(R.id.vWaitingTip);
        vWaitingTip.setText(payTypeName);
        final View vResultWaiting = view.findViewById(R.id.vResultWaiting);
        final View vCheckingLayout = view.findViewById(2131231351);
        final View vCheckingTip = view.findViewById(R.id.vCheckingTip);
        vCheckingTip.setOnClickListener(clickLsn);
        final View vBack = view.findViewById(R.id.vBack);
        vBack.setOnClickListener(clickLsn);

        // 防止穿透
        view.setOnClickListener(v -> {
        });

        // Spins the top icon a full turn about its own centre every 800 ms, restarting forever,
        // with a linear interpolator so the speed stays even.
        final RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatMode(RotateAnimation.RESTART);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());

        final View topWaitingIcon = view.findViewById(R.id.vTopWaitingIcon);
        topWaitingIcon.startAnimation(animation);
        // Only these three states change the UI; any other value leaves the layouts as they are.
        vModel.observeState(this, v -> {
            if (PayingFragmentModel.State.payWaiting.equals(v)) {
                vResultWaiting.setVisibility(View.VISIBLE);
                vCheckingLayout.setVisibility(View.GONE);
            }
            else if (PayingFragmentModel.State.payChecking.equals(v)) {
                vResultWaiting.setVisibility(View.GONE);
                vCheckingLayout.setVisibility(View.VISIBLE);
            }
            else if (PayingFragmentModel.State.complete.equals(v)) {
                FragmentActivity activity = requireActivity();
                // The state is set before the callback so the host receives the info already
                // marked as paid.
                this.payInfo.setPayState(ClientPayState.payed);
                if (activity instanceof PayCallback) {
                    ((PayCallback) activity).onPaySuccess(this.payInfo);
                }
                onBackPress();
            }
        });
    }

    /**
     * Tapping vCheckingTip reports the payment as successful and starts a fresh order check,
     * letting the user retry the check by hand.
     */
    public final View.OnClickListener clickLsn = (v) -> {

        final int id = v.getId();
        if (id == R.id.vCheckingTip) {
            if (this.payInfo != null) {
                long orderId = this.payInfo.getOrderId();
                onPayComplete(orderId, true);
            }
        }
        else if (id == R.id.vBack) {
            this.onBackPress();
        }
    };

    /**
     * Records the outcome in the model; on success it also checks the order with source "common",
     * and a false answer means the order is still unpaid, so the user is asked to confirm the
     * payment.
     */
    public final void onPayComplete(long orderId, boolean success) {
        if (success) {
            // 开始查询订单
            vModel.markPayAction(orderId, true);
            vModel.startCheckOrderState("common", orderId).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
                if (!v) {
                    showToast("订单仍在支付中\n请确定是否已完成支付");
                }
            }, e -> {
                this.logger.e(e, "check state fail.");
            });
        }
        else {
            vModel.markPayAction(orderId, false);
        }
    }

    /**
     * Exceptions are swallowed, for instance the IllegalStateException from requireContext when
     * the fragment is no longer attached, so a late toast cannot crash the app.
     */
    public final void showToast(String str) {
        try {
            Toast.makeText(requireContext(), str, Toast.LENGTH_SHORT).show();
        }
        catch (Exception ignore) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        final Disposable disposable = payRequest;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onBackPress() {
        // Back is always consumed; while the model is checking the order it does nothing at all.
        if (vModel.isChecking()) {
            // 正在查询订单，返回键无效
            return true;
        }

        // commit is asynchronous, so the fragment leaves the manager on a later main-thread pass.
        getParentFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }
}
