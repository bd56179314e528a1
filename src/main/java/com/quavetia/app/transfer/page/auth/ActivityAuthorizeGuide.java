/*
 * Shows the unlock guide screen with a device card and a user card, and runs the purchase of the
 * user unlock. A view model shared with OrderDialog carries the state between them. Choosing the
 * user card sets an auth type, which makes this activity add OrderDialog. The dialog's pay button
 * fires a pay trigger, which becomes startOrder and then startPay, and startPay adds a
 * PayingFragment whose success callback lands in onPaySuccess. Progress and error tips arrive
 * through the view model and are shown as dialogs tagged "tip" and "error", and each order is
 * saved to HistoryPayOrder when payment starts and again once it is applied.
 */
package com.quavetia.app.transfer.page.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavetia.app.base.bo.product.AppProduct;
import com.quavetia.app.base.page.fullscreen.BaseActivity;
import com.quavetia.app.base.ui.BackPressable;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.ui.SimpleTipUnCancelDialog;
import com.quavetia.app.base.ui.UiDesigner;
import com.quavetia.app.base.user.service.UserServer;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.base.utils.Logger;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.OrderPayInfo;
import com.quavetia.app.transfer.bo.OrderStartInfo;
import com.quavetia.app.transfer.busyness.device.DeviceAuthManager;
import com.quavetia.app.transfer.enums.AuthType;
import com.quavetia.app.transfer.enums.ClientPayState;
import com.quavetia.app.transfer.page.auth.paying.PayingFragment;
import com.quavetia.app.transfer.utils.ModelFactoryProtect;
import com.quavetia.app.transfer.utils.PayOrderUtil;

import java.util.Locale;
import io.reactivex.disposables.Disposable;

public class ActivityAuthorizeGuide extends BaseActivity implements PayingFragment.PayCallback {
	public View vAuthLayoutDevice;
	public View vAuthLayoutUser;

	/**
	 * Restored in onCreate before any order path runs; startPay and onPaySuccess both save to it.
	 */
	public HistoryPayOrder historyPayOrder;
	public ActivityAuthorizeVModel activityAuthorizeVModel;
	public DeviceAuthManager deviceAuthManager;
	public SimpleTipUnCancelDialog simpleTipDialog;
	/**
	 * Kept so onDestroy can dispose a submission that is still running and clear its progress tip.
	 */
	private Disposable orderRequest;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorize_guide);

		historyPayOrder = new HistoryPayOrder();
		historyPayOrder.restore();
		deviceAuthManager = DeviceAuthManager.get(this);

		// The view model is scoped to this activity, so OrderDialog, which asks requireActivity()
		// with the same factory, gets the same instance.
		activityAuthorizeVModel = new ViewModelProvider(this,
			new ModelFactoryProtect()).get(ActivityAuthorizeVModel.class);

		// initView must come first, because the observers set up in bindModel use vAuthLayoutUser,
		// which initView looks up.
		initView();
		bindModel();
	}

	public final void initView() {
		// Wires clicks on both auth layouts to onViewClicked.
		ButterKnife.bind(this);
		vAuthLayoutDevice = findViewById(R.id.auth_layout_device);
		vAuthLayoutUser = findViewById(R.id.auth_layout_user);
		View statusView = findViewById(R.id.vStatusBarBg);
		ImageView headIvImg = findViewById(R.id.head_iv_img);
		int padding = getResources().getDimensionPixelSize(R.dimen.dp_16);
		statusView.getLayoutParams().height = UiDesigner.getSystemBarHeight();

		setSupportActionBar(findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setElevation(0);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_activity_back);
		}

		// Runs after both card views are looked up, so each card shows the current authorization
		// before any observer fires.
		unlockStateUpdate();

		simpleTipDialog = SimpleTipUnCancelDialog.create("", -1);
		int sh = UiDesigner.getSnHeight();
		int sw = UiDesigner.getSnWidth();
		headIvImg.setScaleType(sh / sw > 2 ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_CENTER);
	}

	public final void bindModel() {
		activityAuthorizeVModel.observeProductDevice(this, product -> {
			/* do nothing */
		});

		// Fills the user card from the VIP product and hides the card while no product is offered.
		activityAuthorizeVModel.observeProductVip(this, product -> {
			if (product != null) {
				setAuthProduct(vAuthLayoutUser, product);
			}
			vAuthLayoutUser.setVisibility(product != null ? View.VISIBLE : View.GONE);
		});

		// Any non-null auth type opens the order dialog. The tag lookup stops a repeated emission
		// from stacking a second dialog, and OrderDialog sets the auth type back to null when it
		// detaches.
		activityAuthorizeVModel.observeAuthType(this, authType -> {
			if (authType != null) {
				FragmentManager fm = getSupportFragmentManager();
				if (fm.findFragmentByTag("order-dialog") == null) {
					fm.beginTransaction()
						.add(R.id.guide_fragPlaceHold, OrderDialog.newInstance(), "order-dialog")
						.commit();
				}
			}
		});

		// A null tip dismisses the progress dialog, and any other string shows it or updates its
		// text.
		activityAuthorizeVModel.observeProgressTip(this, s -> {
			if (s == null) {
				dismissTip();
			} else {
				showTip(s);
			}
		});

		activityAuthorizeVModel.observeErrorTip(this, s -> {
			if (s != null) {
				ErrorMessageDialog.create(s, -1)
					.show(getSupportFragmentManager(), "error");
			}
		});

		// The auth check is triggered after a successful login and after an applied order, and it
		// redraws both cards.
		activityAuthorizeVModel.observeAuthCheckTrigger(this, trigger -> unlockStateUpdate());

		activityAuthorizeVModel.observePayTrigger(this, order -> {
			if (order == null) {
				return;
			}
			startOrder(order);
		});
	}

	/**
	 * Subscribing shows a progress tip. On success the tip is cleared and the returned pay info
	 * goes to startPay; on failure the tip is cleared and an error is shown.
	 */
	public final void startOrder(OrderStartInfo info) {
		orderRequest = PayOrderUtil.startOrder(deviceAuthManager, info)
			.doOnSubscribe(disposable -> activityAuthorizeVModel.triggerProgressTip("正在提交订单"))
			.subscribe(orderInfo -> {
				activityAuthorizeVModel.triggerProgressTip(null);
				startPay(orderInfo);
			}, e -> {
				String tip = e.getMessage();
				// An empty or null message gives only the fixed text; otherwise the message is
				// appended on a new line after it.
				tip = TextUtils.isEmpty(tip) ? "提交订单失败" : "提交订单失败\n" + tip;
				activityAuthorizeVModel.triggerProgressTip(null);
				activityAuthorizeVModel.triggerErrorTip(tip);
			});
	}

	/**
	 * The start time is stamped and the order saved before PayingFragment is added, so the history
	 * holds the order whatever the payment outcome.
	 */
	public final void startPay(OrderPayInfo orderInfo) {
		orderInfo.setStartTime(System.currentTimeMillis());
		historyPayOrder.saveOrder(orderInfo);

		getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.guide_fragPlaceHold, PayingFragment.newIns(orderInfo), "paying")
			.commit();
	}

	/**
	 * The device card follows DeviceAuthManager and the user card follows the VIP flag from
	 * UserServer.
	 */
	public final void unlockStateUpdate() {
		updateAuthState(vAuthLayoutDevice, deviceAuthManager.isDeviceAuthorized());
		updateAuthState(vAuthLayoutUser, UserServer.get().isVip());
	}

	public final void startLogin() {
		// Request code 1000 is what onActivityResult matches to refresh state after login.
		startActivityForResult(LoginActivity.loginIntent(this), 1000);
	}

	@Override
	public boolean onContextItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	public final void dismissTip() {
		Fragment f = getSupportFragmentManager().findFragmentByTag("tip");
		if (f instanceof SimpleTipUnCancelDialog) {
			((SimpleTipUnCancelDialog) f).dismiss();
		}
	}

	/**
	 * Reuses a "tip" dialog that is already showing and only creates one when none exists, so
	 * repeated tips update a single dialog instead of stacking.
	 */
	public final void showTip(String tip) {
		Fragment f = getSupportFragmentManager().findFragmentByTag("tip");
		if (f instanceof SimpleTipUnCancelDialog) {
			((SimpleTipUnCancelDialog) f).setTip(tip);
		} else {
			SimpleTipUnCancelDialog.create(tip, -1)
				.show(getSupportFragmentManager(), "tip");
		}
	}

	@OnClick({R.id.auth_layout_user, R.id.auth_layout_device})
	public void onViewClicked(View view) {
		int id = view.getId();
		if (id == R.id.auth_layout_user) {
			if (UserServer.get().getAccount() == null) {
				startLogin();
			} else {
				if (UserServer.get().isVip()) {
					ErrorMessageDialog.create("您已解锁", -1).show(getSupportFragmentManager(), "error");
					return;
				}
				activityAuthorizeVModel.setAuthType(AuthType.user);
			}
		} else if (id == R.id.auth_layout_device) {
			ErrorMessageDialog.create("因部分手机兼容性问题，暂不支持本机解锁", -1).show(getSupportFragmentManager(), "error");
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	public static void start(Context context) {
		Intent i = new Intent(context, ActivityAuthorizeGuide.class);
		context.startActivity(i);
	}

	@Override
	public void onBackPressed() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.guide_fragPlaceHold);
		// 将返回事件转发给fragment处理
		if (f instanceof BackPressable) {
			// The activity closes only when no fragment consumes the back press.
			if (((BackPressable) f).onBackPress()) {
				return;
			}
		}
		super.onBackPressed();
	}

	/**
	 * The price shown is the VIP price when the user is already VIP, and the regular price
	 * otherwise.
	 */
	public final void setAuthProduct(View v, AppProduct product) {
		TextView tvDescription = v.findViewById(R.id.auth_tvDescription);
		TextView price = v.findViewById(R.id.auth_tvPrice);
		TextView doneFlag = v.findViewById(R.id.auth_tvAuthDone);

		tvDescription.setText(product.getDescription());
		if (UserServer.get().isVip()) {
			price.setText(String.format("%s ", formatPrice(product.getPriceForVip())));
		} else {
			price.setText(String.format("%s ", formatPrice(product.getPrice())));
		}
		doneFlag.setText(String.format("%s已完成，欢迎使用", product.getName()));
	}

	/**
	 * Divides by 100 and keeps two decimals, dropping one trailing zero when the last digit is 0.
	 * For example 1999 gives "19.99", 1990 gives "19.9" and 2000 gives "20.0".
	 */
	public static String formatPrice(int price) {
		float priceF = (float) price / 100f;
		String priceDesc = String.format(Locale.CHINA, "%.2f", priceF);
		if (price % 10 == 0) {
			// 显示两位小数的时候不显示最后一个0
			priceDesc = String.format(Locale.CHINA, "%.1f", priceF);
		}
		return priceDesc;
	}

	/**
	 * When authorized is true, the description and price are hidden, the done layout is shown and
	 * the card is disabled; when it is false, all of this is reversed.
	 */
	public final void updateAuthState(View v, boolean authorized) {
		View tvDescription = v.findViewById(R.id.auth_tvDescription);
		View doneFlag = v.findViewById(R.id.auth_layoutAuthDone);
		View price = v.findViewById(R.id.auth_layoutPrice);

		tvDescription.setVisibility(authorized ? View.GONE : View.VISIBLE);
		price.setVisibility(authorized ? View.GONE : View.VISIBLE);
		doneFlag.setVisibility(authorized ? View.VISIBLE : View.GONE);
		v.setEnabled(!authorized);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the login started with code 1000 triggers the auth check,
		// which the observer turns into unlockStateUpdate.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			// login success
			activityAuthorizeVModel.triggerAuthCheck();
		}
	}

	@Override
	public void onPaySuccess(OrderPayInfo orderInfo) {
		// On failure, doOnError shows an error pointing to the purchase records and clears the
		// tip, and the subscriber's own error handler only logs. On success the cards are
		// refreshed and the order is saved again, marked payed and authorized.
		PayOrderUtil.applyOrder(orderInfo, deviceAuthManager)
			.doOnSubscribe(disposable -> activityAuthorizeVModel.triggerProgressTip("正在获取解锁信息\n请稍等"))
			.doOnError(e -> {
				activityAuthorizeVModel.triggerErrorTip("获取解锁信息失败\n可以在 我的->购买记录 查看");
				activityAuthorizeVModel.triggerProgressTip(null);
			})
			.subscribe(s -> {
				Logger.d("ActivityAuthorize", "check order success.");
				activityAuthorizeVModel.triggerProgressTip(null);
				activityAuthorizeVModel.triggerAuthCheck();

				orderInfo.setPayState(ClientPayState.payed);
				orderInfo.setAuthorized(true);
				historyPayOrder.saveOrder(orderInfo);
			}, e -> Logger.d("ActivityAuthorize", "check order fail."));
	}

	@Override
	protected void onDestroy() {
		// A running submission is disposed, so its handlers will never clear the progress tip; it
		// is cleared here instead.
		if (orderRequest != null && !orderRequest.isDisposed()) {
			orderRequest.dispose();
			activityAuthorizeVModel.triggerProgressTip(null);
		}
		super.onDestroy();
	}
}
