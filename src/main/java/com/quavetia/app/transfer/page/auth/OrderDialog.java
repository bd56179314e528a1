/*
 * Bottom sheet where the user picks CashPayType.wx or CashPayType.aliPay and confirms payment for
 * the product selected in the view model shared with the host activity. It reads the product once
 * in onCreate and shows its name and price. Whenever the view model's pay type changes, it redraws
 * the selection marks and the pay button text. The pay button asks the view model to trigger
 * payment, which the host activity observes to start the order, and on detach the dialog clears
 * the shared auth type.
 */
package com.quavetia.app.transfer.page.auth;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.base.bo.product.AppProduct;
import com.quavetia.app.base.enums.CashPayType;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.ui.SimpleLoadingDialog;
import com.quavetia.app.base.ui.SnowBottomDialog;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.ui.MyCheckBox;
import com.quavetia.app.transfer.utils.ModelFactoryProtect;

import java.util.Locale;

public class OrderDialog extends SnowBottomDialog {
	public ActivityAuthorizeVModel activityAuthorizeVModel;
	public TextView vProductName;
	public TextView vProdPrice;
	public TextView vPayBtnTip;
	public MyCheckBox vSelectFlagWx;
	public MyCheckBox vSelectFlagAli;

	public AppProduct product;
	public SimpleLoadingDialog checking = SimpleLoadingDialog.create();
	public Handler handler;

	/**
	 * A successful triggerPay closes the dialog at once. A failed one shows an error and closes
	 * the dialog only when that error is dismissed.
	 */
	public View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.auth_pay_payWx) {
				activityAuthorizeVModel.setPayType(CashPayType.wx);
			} else if (id == R.id.auth_pay_payAli) {
				activityAuthorizeVModel.setPayType(CashPayType.aliPay);
			} else if (id == R.id.auth_pay_payBtn) {
				if (activityAuthorizeVModel.triggerPay()) {
					onBackPress();
				} else {
					ErrorMessageDialog.create("支付请求失败", -1)
						.setOnDismiss(dialog -> onBackPress())
						.show(getParentFragmentManager(), "error");
				}
			}
		}
	};

	public OrderDialog() {
		super(R.layout.vw_auth_order_type);
	}

	public static OrderDialog newInstance() {
		return new OrderDialog();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityAuthorizeVModel = new ViewModelProvider(requireActivity(),
			new ModelFactoryProtect()).get(ActivityAuthorizeVModel.class);
		// Read only here, so a selected product must already be in the view model when the dialog
		// is created, or onViewCreated fails on it.
		product = activityAuthorizeVModel.getSelectedProduct();
		handler = new Handler();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		vProductName = view.findViewById(R.id.auth_pay_productName);
		vProdPrice = view.findViewById(R.id.auth_pay_productPrice);
		vPayBtnTip = view.findViewById(R.id.auth_pay_tvPayBtn);

		vProductName.setText(String.format(Locale.CHINA, "【%s】", product.getName()));
		String price = ActivityAuthorizeGuide.formatPrice(product.getPrice());
		vProdPrice.setText(String.format(Locale.CHINA, "%s元", price));

		View btnWx = view.findViewById(R.id.auth_pay_payWx);
		View btnAli = view.findViewById(R.id.auth_pay_payAli);
		View btnPay = view.findViewById(R.id.auth_pay_payBtn);

		btnWx.setOnClickListener(onClick);
		btnAli.setOnClickListener(onClick);
		btnPay.setOnClickListener(onClick);

		vSelectFlagWx = view.findViewById(R.id.needCheckWx);
		vSelectFlagAli = view.findViewById(R.id.needCheckAli);

		// A null pay type is treated as wx, which makes wx the marked choice before the user picks
		// one.
		activityAuthorizeVModel.observePayType(this, payType -> {
			if (payType == null) {
				payType = CashPayType.wx;
			}
			vSelectFlagWx.setSelected(CashPayType.wx.equals(payType));
			vSelectFlagAli.setSelected(CashPayType.aliPay.equals(payType));

			String price1 = ActivityAuthorizeGuide.formatPrice(product.getPrice());
			// Shows the pay type's desc and the regular price. For a price of 1990 the price part
			// reads "19.9".
			vPayBtnTip.setText(String.format(Locale.CHINA, "%s %s元", payType.desc, price1));
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Resets the shared auth type when the dialog leaves, so the activity's auth type observer
		// no longer holds a pending value.
		activityAuthorizeVModel.setAuthType(null);
	}
}
