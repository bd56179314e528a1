/*
 * Binds a VIP SKU to a card: an optional sale tag, the title, the price converted from hundredths
 * to a decimal string, and a highlight when the SKU matches the activity's selected one.
 * VipSkuViewHolderFactory inflates item_vip_choose and passes itself as listener. bind casts that
 * listener to VipSkuFactory to reach VipPurchaseActivity. The constructor attaches a click
 * dispatcher that receives this holder and the listener, and sku keeps the last bound item.
 */
package app.vip;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.PreviewBinding;
import app.contactimport.ClickDispatcher;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.vip.VipSku;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;

import java.util.Locale;

import androidx.viewbinding.ViewBindings;
import ui.decoration.BindableViewHolder;

public final class VipSkuViewHolder extends BindableViewHolder {
    public final VipSkuListener listener;
    public final PreviewBinding binding;
    /**
     * Updated on every bind, including to null.
     */
    public VipSku sku;

    public VipSkuViewHolder(View itemView, VipSkuListener listener) {
        super(itemView);
        this.listener = listener;

        // Same missingId naming pattern over the six required views.
        int missingId = R.id.ic;
        TextView ic = (TextView) ViewBindings.findChildViewById(itemView, R.id.ic);
        if (ic != null) {
            missingId = R.id.vip_card;
            MaterialCardView vipCard = (MaterialCardView) ViewBindings.findChildViewById(itemView, R.id.vip_card);
            if (vipCard != null) {
                missingId = R.id.vip_price;
                TextView vipPrice = (TextView) ViewBindings.findChildViewById(itemView, R.id.vip_price);
                if (vipPrice != null) {
                    missingId = R.id.vip_time;
                    TextView vipTime = (TextView) ViewBindings.findChildViewById(itemView, R.id.vip_time);
                    if (vipTime != null) {
                        missingId = R.id.vip_tip;
                        AppCompatTextView vipTip = (AppCompatTextView) ViewBindings.findChildViewById(itemView, R.id.vip_tip);
                        if (vipTip != null) {
                            missingId = R.id.vip_tip_path;
                            RelativeLayout vipTipPath = (RelativeLayout) ViewBindings.findChildViewById(itemView, R.id.vip_tip_path);
                            if (vipTipPath != null) {
                                RelativeLayout root = (RelativeLayout) itemView;
                                this.binding = new PreviewBinding(ic, vipCard, vipPrice, vipTime, vipTip, vipTipPath);

                                // One listener is set per holder, once; the holder is later
                                // rebound to other SKUs, and the listener is given the holder
                                // itself rather than an item.
                                itemView.setOnClickListener(new ClickDispatcher(6, this, listener));
                                return;
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(itemView.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void bind(Object data) {
        VipSku sku = (VipSku) data;
        this.sku = sku;
        PreviewBinding binding = this.binding;
        // A null item changes no views, so a recycled card keeps whatever the previous bind set.
        if (sku != null) {
            VipPurchaseActivity activity = ((VipSkuFactory) listener).activity;
            VipSku selectedSku = activity.viewModel.selectedSku;
            // Only the card whose id matches is highlighted; with no selection, none is.
            boolean selected = selectedSku != null
                    && selectedSku.getSkuId() == sku.getSkuId();

            String saleTag = sku.getSaleTag();
            // A null sale tag hides binding.root with GONE, which removes its space; otherwise it
            // is shown with the tag text.
            if (saleTag == null) {
                ((RelativeLayout) binding.root).setVisibility(View.GONE);
            } else {
                ((RelativeLayout) binding.root).setVisibility(View.VISIBLE);
                ((AppCompatTextView) binding.sysAlbumEntry).setText(saleTag);
            }
            binding.statusSize.setText(sku.getTitle());

            int price = sku.getPrice();
            String tip;
            // Price is in hundredths: 1900 gives "19.0" through String.valueOf, 1250 gives "12.5",
            // and 1299 gives "12.99". Locale.US keeps a dot as the decimal separator.
            if (price % 100 == 0) {
                tip = String.valueOf((float) price / 100.0f);
            } else if (price % 10 == 0) {
                tip = String.format(Locale.US, "%.1f", (float) price / 100.0f);
            } else {
                tip = String.format(Locale.US, "%.2f", (float) price / 100.0f);
            }
            ((TextView) binding.timeDuration).setText(tip);

            MaterialCardView viewById = (MaterialCardView) binding.mediaPager;
            int stroke;
            if (selected) {
                viewById.setCardBackgroundColor(0xfff0f8fe);
                stroke = 0xff3f93ff;
            } else {
                // -1 is 0xFFFFFFFF, opaque white, used for unselected cards.
                viewById.setCardBackgroundColor(-1);
                stroke = 0xffe9e9e9;
            }
            // Background and stroke are set in both branches, so a recycled card never keeps the
            // other state's colors.
            viewById.setStrokeColor(stroke);
        }
    }

    public interface VipSkuListener {
    }

    public abstract static class VipSkuViewHolderFactory implements BindableViewHolder.Factory<VipSku>, VipSkuListener {

        @Override
        public final BindableViewHolder create(RecyclerView parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_choose, parent, false);
            return new VipSkuViewHolder(root, this);
        }
    }

}
