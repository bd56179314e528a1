/*
 * Binds one selected app to a list row: name, formatted version, formatted file size, icon, and a
 * tip shown when the app is missing from the loaded list. AppItemFactory inflates the row and
 * passes itself as the listener. bind casts that listener back to AppSelectFactory to reach
 * ApkTaskFragment, from which it gets the host activity for icons and AppSelectViewModel for the
 * package map that AppListObserver.accept fills. Rows are rebound whenever the adapter is
 * notified, so the tip follows the latest load.
 */
package app.appselect;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.AppSelectedItemBinding;
import app.util.ColorUtils;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

import androidx.viewbinding.ViewBindings;
import ui.decoration.BindableViewHolder;

public final class AppItemViewHolder extends BindableViewHolder {
    /**
     * Always the factory that created this holder; bind requires it to be an AppSelectFactory.
     */
    public final AppItemListener listener;
    public final AppSelectedItemBinding binding;

    public AppItemViewHolder(View itemView, AppItemListener listener) {
        super(itemView);
        this.listener = listener;

        // Same pattern as the fragment: missingId tracks the lookup about to run, so the exception
        // names the first absent view among the six.
        int missingId = R.id.app_icon;
        AppCompatImageView appIcon = (AppCompatImageView) ViewBindings.findChildViewById(itemView, R.id.app_icon);
        if (appIcon != null) {
            missingId = R.id.app_icon_layout;
            CardView iconLayout = (CardView) ViewBindings.findChildViewById(itemView, R.id.app_icon_layout);
            if (iconLayout != null) {
                missingId = R.id.app_name;
                TextView appName = (TextView) ViewBindings.findChildViewById(itemView, R.id.app_name);
                if (appName != null) {
                    missingId = R.id.app_package_size;
                    TextView packageSize = (TextView) ViewBindings.findChildViewById(itemView, R.id.app_package_size);
                    if (packageSize != null) {
                        missingId = R.id.app_version_name;
                        TextView versionName = (TextView) ViewBindings.findChildViewById(itemView, R.id.app_version_name);
                        if (versionName != null) {
                            missingId = R.id.uninstalled_tip;
                            AppCompatTextView uninstalledTip = (AppCompatTextView) ViewBindings.findChildViewById(itemView, R.id.uninstalled_tip);
                            if (uninstalledTip != null) {
                                binding = new AppSelectedItemBinding((RelativeLayout) itemView, appIcon, iconLayout,
                                        appName, packageSize, versionName, uninstalledTip);
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void bind(Object data) {
        AppInfo item = (AppInfo) data;
        Resources r = this.itemView.getResources();
        AppSelectedItemBinding c = this.binding;

        c.appName.setText(item.getAppName());
        ((TextView) c.versionName).setText(r.getString(R.string.tip_format_app_version, item.getVName()));
        c.packageSize.setText(ColorUtils.formatFileSize(item.getFileSize()));

        // get icon
        AppSelectFactory factory = (AppSelectFactory) this.listener;
        String packageName = item.getAppPackage();
        ApkTaskFragment fragment = factory.fragment;
        FragmentActivity host = fragment.getActivity();
        ApkTransActivity dc = host instanceof ApkTransActivity ? (ApkTransActivity) host : null;

        // Without an ApkTransActivity host, or when it returns no icon, the generic APK drawable
        // is shown.
        Drawable icon = dc != null ? dc.loadAppIcon(packageName) : null;
        AppCompatImageView appIcon = (AppCompatImageView) c.appIcon;
        if (icon != null) {
            appIcon.setImageDrawable(icon);
        } else {
            // The fallback is set explicitly because holders are recycled and would otherwise keep
            // the previous row's icon.
            appIcon.setImageResource(R.drawable.ic_apk_file);
        }

        // calc uninstalled flag
        AppSelectViewModel model = fragment.selectViewModel;
        // Before the load completes, loaded is false and the tip stays hidden on every row.
        // Afterwards, a selected package "x" with no key "x" in appsByPackage shows the tip.
        // INVISIBLE keeps the tip's layout space, so rows do not shift.
        boolean uninstalled = model.loaded && !model.appsByPackage.containsKey(item.getAppPackage());
        ((AppCompatTextView) c.uninstalledTip).setVisibility(uninstalled ? View.VISIBLE : View.INVISIBLE);
    }


    public interface AppItemListener {

    }

    /**
     * Subclasses only add state; create inflates item_app_selected_list without attaching it,
     * leaving RecyclerView to add the row.
     */
    public abstract static class AppItemFactory implements BindableViewHolder.Factory<AppInfo>, AppItemListener {
        @Override
        public final BindableViewHolder create(RecyclerView parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_selected_list, parent, false);
            return new AppItemViewHolder(root, this);
        }
    }
}
