/*
 * Shows one LAN device in a RecyclerView row as its name and IP address. The constructor checks
 * that the row holds the IP, name and icon views, throwing a NullPointerException that names the
 * first missing one, and routes clicks through ClickDispatcher with action code 2. The abstract
 * factory inflates the row and acts as its own callback.
 */
package l7;

import app.binding.PcDeviceItemBinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.lib.mpicker.ui.widget.SquareFrameLayout;

import app.click.ClickDispatcher;

import app.lan.LanDevice;

import androidx.viewbinding.ViewBindings;

import ui.decoration.BindableViewHolder;

/**
 * PC设备列表项ViewHolder
 * 显示单个PC设备的信息（设备名和IP）
 */
public final class PcDeviceViewHolder extends BindableViewHolder {

    public interface PcDeviceCallback {
    }

    public final PcDeviceCallback callback;
    public final PcDeviceItemBinding binding;
    public LanDevice device;

    public PcDeviceViewHolder(View itemView, PcDeviceCallback callback) {
        super(itemView);
        // missingId always names the view about to be looked up, so the exception reports the one
        // that was not found; views are checked in the order IP, name, icon.
        int missingId = R.id.device_ip;
        AppCompatTextView ipView = (AppCompatTextView) ViewBindings.findChildViewById(itemView, R.id.device_ip);
        if (ipView != null) {
            missingId = R.id.device_name;
            AppCompatTextView nameView = (AppCompatTextView) ViewBindings.findChildViewById(itemView, R.id.device_name);
            if (nameView != null) {
                missingId = R.id.pc_icon;
                AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(itemView, R.id.pc_icon);
                if (iconView != null) {
                    // The inflated root must be a SquareFrameLayout, or this cast throws
                    // ClassCastException.
                    binding = new PcDeviceItemBinding((SquareFrameLayout) itemView, ipView, nameView, iconView);
                    this.callback = callback;
                    itemView.setOnClickListener(new ClickDispatcher(this, 2));
                    return;
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void bind(Object item) {
        device = (LanDevice) item;
        // A null device is stored but leaves the row's texts as they were.
        if(device == null){
            return;
        }
        ((AppCompatTextView) binding.nameText).setText(device.name);
        ((AppCompatTextView) binding.ipText).setText(device.address.getHostAddress());
    }

    /**
     * ViewHolder Factory实现
     */
    public static abstract class PcDeviceHolderFactory implements BindableViewHolder.Factory<LanDevice>,PcDeviceCallback {

        /**
         * Inflated without attaching to parent, since RecyclerView adds the row itself.
         */
        @Override
        public BindableViewHolder create(RecyclerView parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_pc_device_list,
                    parent,
                    false);

            return new PcDeviceViewHolder(view, this);
        }
    }
}
