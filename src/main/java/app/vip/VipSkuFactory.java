/*
 * Supplies VipSkuViewHolder with the activity whose view model holds the selected SKU used to
 * highlight cards.
 */
package app.vip;

import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

public final class VipSkuFactory extends VipSkuViewHolder.VipSkuViewHolderFactory {
    public final VipPurchaseActivity activity;

    public VipSkuFactory(VipPurchaseActivity activity) {
        this.activity = activity;
    }
}
