/*
 * Dialog click listener that, on the positive button only, starts VipPurchaseActivity from the
 * BaseActivity it was built with; other buttons do nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import base.BaseActivity;

import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

public final class VipUpgradeClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity context;

    public VipUpgradeClickListener(BaseActivity ctx, int kind) {
        this.kind = kind;
        context = ctx;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            context.startActivity(new Intent(context, VipPurchaseActivity.class));
        }
    }
}
