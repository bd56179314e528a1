/*
 * Builds the purchase screen's view tree in code and keeps references to the views the activity
 * wires up. A vertical LinearLayout fills a FrameLayout with id frame_root. Stacked inside it are
 * the SKU RecyclerView, two rows from PayOptionBinding.create, a row holding the agreement check
 * box and both links, and the buy button. The FrameLayout is what the activity sets as its
 * content, so a view added to frame_root later draws above the stacked content.
 */
package com.quavetia.app.transfer.page.uc.vip;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.widget.MyCheckBox;

/**
 * Views of the VIP purchase screen. The project holds no layout for this screen, so inflate builds
 * the view tree in code: the SKU list, one row per pay channel, the agreement line and the buy
 * button, inside frame_root, which also hosts the paying panel.
 */
public final class VipPurchaseBinding {

    /**
     * A pay channel row: a title that takes the free width, followed by a square check box at the
     * end.
     */
    public static final class PayOptionBinding {
        public final LinearLayout root;
        public final TextView title;
        public final MyCheckBox checkBox;

        public PayOptionBinding(LinearLayout root, TextView title, MyCheckBox checkBox) {
            this.root = root;
            this.title = title;
            this.checkBox = checkBox;
        }

        public static PayOptionBinding create(Context context, String name) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = new TextView(context);
            title.setText(name);
            // Width 0 with weight 1 makes the title fill whatever the check box leaves, so the box
            // stays at the row's end.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            MyCheckBox checkBox = new MyCheckBox(context, null);
            // The box side is ten times the dp_2 dimension in pixels; a value of 3 px gives a 30
            // by 30 px box.
            int size = context.getResources().getDimensionPixelSize(R.dimen.dp_2) * 10;
            row.addView(checkBox, new LinearLayout.LayoutParams(size, size));
            return new PayOptionBinding(row, title, checkBox);
        }
    }

    public final FrameLayout root;
    public final RecyclerView skuList;
    public final PayOptionBinding wechatPay;
    public final PayOptionBinding alipay;
    public final CheckBox agreeCheck;
    public final TextView agreementLink;
    public final TextView privacyLink;
    public final TextView buyButton;

    public VipPurchaseBinding(FrameLayout root, RecyclerView skuList, PayOptionBinding wechatPay, PayOptionBinding alipay,
                              CheckBox agreeCheck, TextView agreementLink, TextView privacyLink, TextView buyButton) {
        this.root = root;
        this.skuList = skuList;
        this.wechatPay = wechatPay;
        this.alipay = alipay;
        this.agreeCheck = agreeCheck;
        this.agreementLink = agreementLink;
        this.privacyLink = privacyLink;
        this.buyButton = buyButton;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static VipPurchaseBinding inflate(LayoutInflater inflater) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        // The id lets fragment transactions add views into this container by id.
        root.setId(R.id.frame_root);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView skuList = new RecyclerView(context);
        skuList.setId(R.id.recycler_view);
        // Height 0 with weight 1 gives the list all the height the rows below it do not use, so
        // those rows and the button stay at the bottom.
        content.addView(skuList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        PayOptionBinding wechatPay = PayOptionBinding.create(context, "微信支付");
        content.addView(wechatPay.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PayOptionBinding alipay = PayOptionBinding.create(context, "支付宝");
        content.addView(alipay.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout agreeRow = new LinearLayout(context);
        agreeRow.setOrientation(LinearLayout.HORIZONTAL);
        agreeRow.setGravity(Gravity.CENTER_VERTICAL);
        CheckBox agreeCheck = new CheckBox(context);
        agreeCheck.setText("我已阅读并同意");
        agreeRow.addView(agreeCheck);
        TextView agreementLink = new TextView(context);
        agreementLink.setText(context.getString(R.string.tip_user_agreement));
        agreeRow.addView(agreementLink);
        TextView privacyLink = new TextView(context);
        privacyLink.setText(context.getString(R.string.tip_privacy));
        agreeRow.addView(privacyLink);
        content.addView(agreeRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView buyButton = new TextView(context);
        buyButton.setText("立即开通");
        buyButton.setGravity(Gravity.CENTER);
        content.addView(buyButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only the views passed here stay reachable; content and agreeRow are held by the view
        // tree alone.
        return new VipPurchaseBinding(root, skuList, wechatPay, alipay, agreeCheck, agreementLink, privacyLink, buyButton);
    }
}
