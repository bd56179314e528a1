/*
 * Builds the purchase screen from VipPurchaseBinding and keeps the SKU list and the chosen pay
 * channel in VipViewModel, whose LiveData drives the list and the channel rows through the
 * observers registered here. SKUs are loaded from PayService's API only while the ViewModel holds
 * none. The click listeners on both channel rows, the two links and the buy button are each
 * constructed with this activity. When the paying panel completes, onPayComplete hands TRUE to
 * VipUpgradeConsumer. Subscriptions sit in disposables until onDestroy.
 */
package com.quavetia.app.transfer.page.uc.vip;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quavetia.app.transfer.bo.vip.VipSku;

import app.click.ClickDispatcher;
import app.click.ClickHandler;
import app.dialog2.LoadingDialogFragment;
import app.model.PayChannel;
import app.service.PayService;
import app.session2.TaskAction;
import app.transfer.fileselect.DismissRunnable;
import app.ui.action.ActionClickListener;
import app.util.logging.TaggedLogger;
import app.viewmodel.ActionDispatcher;
import app.vip.PaymentMethodConsumer;
import app.vip.PurchaseResultConsumer;
import app.vip.VipSkuFactory;
import app.vip.VipUpgradeConsumer;
import app.vip.VipViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import l7.TaskClickListener;
import ui.decoration.BindableAdapter;
import user.session.ResultMapper;

/**
 * VIP purchase: the SKUs from the backend, the pay channel, the agreement and the buy button; the
 * paying panel is added into frame_root.
 */
public class VipPurchaseActivity extends AppCompatActivity implements VipPayDialog.PayListener {

    public static final int INITIAL_MODE = 0;

    public final TaggedLogger logger = new TaggedLogger("VipPurchase");
    public final CompositeDisposable disposables = new CompositeDisposable();
    public VipPurchaseBinding binding;
    public VipViewModel viewModel;
    public BindableAdapter<VipSku> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = VipPurchaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        this.viewModel = new ViewModelProvider(this).get(VipViewModel.class);
        this.adapter = new BindableAdapter<>(new VipSkuFactory(this));
        binding.skuList.setLayoutManager(new LinearLayoutManager(this));
        binding.skuList.setAdapter(adapter);

        viewModel.skuList.observe(this, new PurchaseResultConsumer(this, 0));
        viewModel.payType.observe(this, new PaymentMethodConsumer(this, 0));
        // Both rows share listener code 6 and differ only in the PayChannel they carry.
        binding.wechatPay.root.setOnClickListener(new TaskClickListener(6, this, PayChannel.wechatApp));
        binding.alipay.root.setOnClickListener(new TaskClickListener(6, this, PayChannel.alipay));
        binding.agreementLink.setOnClickListener(new ActionClickListener(this, 24));
        binding.privacyLink.setOnClickListener(new ClickDispatcher(this, 24));
        binding.buyButton.setOnClickListener(new ClickHandler(this, 26));

        // The ViewModel survives recreation, so a list that is already loaded is not fetched
        // again.
        if (viewModel.skuList.getValue() == null) {
            loadSkus();
        }
    }

    public final void loadSkus() {
        LoadingDialogFragment loading = LoadingDialogFragment.newInstance();
        // The request runs on the io scheduler and delivers on the main thread. The loading dialog
        // is shown when the subscription starts and dismissed in doFinally, which runs after
        // success, error or disposal alike.
        disposables.add(PayService.Holder.INSTANCE.api.loadSkuList()
                .map(new ResultMapper(13))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new TaskAction(7, this, loading))
                .doFinally(new DismissRunnable(loading, 4))
                .subscribe(new ActionDispatcher(viewModel, 8), new VipUpgradeConsumer(this, 0)));
    }

    public final void submit() {
        // Goes through the buy button's own click listener, so a programmatic submit follows the
        // same path as a tap.
        binding.buyButton.performClick();
    }

    @Override
    public void onPayComplete() {
        // Uses the same VipUpgradeConsumer class as the load error handler, here with code 1 and a
        // TRUE value.
        new VipUpgradeConsumer(this, 1).accept(Boolean.TRUE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels an SKU load still in flight; doFinally still dismisses its loading
        // dialog.
        disposables.dispose();
    }
}
