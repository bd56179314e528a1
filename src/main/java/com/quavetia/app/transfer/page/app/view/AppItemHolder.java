/*
 * Shows one app from a viewed message using the same row layout as the picker, but it is
 * display-only. It has no click listener, and the check mark is always hidden. Its Callback asks
 * only for the icon, and Factory creates holders with itself as that callback.
 */
package com.quavetia.app.transfer.page.app.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.ui.adapter.SimpleViewHolder;
import com.quavetia.app.transfer.utils.TextFormat;

public class AppItemHolder extends SimpleViewHolder<AppInfo> {

    @BindView(R.id.app_icon)
    public ImageView vAppIcon;
    @BindView(R.id.app_name)
    public TextView vAppName;
    @BindView(R.id.app_version_name)
    public TextView vAppVersionName;
    @BindView(R.id.package_size)
    public TextView vPackageSize;
    @BindView(R.id.check_flag)
    public ImageView vCheckFlag;

    public AppInfo data;

    public final Callback callback;

    public AppItemHolder(View itemView, Callback callback) {
        super(itemView);
        this.callback = callback;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Abstract so the subclass supplies getDrawable; createHolder passes the factory itself as the
     * callback.
     */
    public static abstract class Factory implements SimpleViewHolder.HolderFactory<AppInfo>, Callback {
        @Override
        public AppItemHolder createHolder(ViewGroup parent, int viewType) {
            // Reuses the picker's row layout; attachToRoot is false because RecyclerView attaches
            // the row itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_app, parent, false);
            return new AppItemHolder(view, this);
        }
    }

    @Override
    public void bindData(AppInfo data) {
        this.data = data;

        Resources resources = itemView.getResources();

        vAppName.setText(data.getAppName());
        vAppVersionName.setText(resources.getString(R.string.text_app_version_name, data.getVName()));
        vPackageSize.setText(TextFormat.formatByteSize(data.getFileSize()));

        // A null icon, for example when the package is not installed here, falls back to the
        // launcher icon.
        Drawable drawable = callback.getDrawable(data);
        if (drawable != null) {
            vAppIcon.setImageDrawable(drawable);
        } else {
            vAppIcon.setImageResource(R.drawable.ic_launcher);
        }

        // Always hidden, but INVISIBLE keeps its space, so rows line up like the picker's.
        vCheckFlag.setVisibility(View.INVISIBLE);
    }

    public interface Callback {
        Drawable getDrawable(AppInfo data);
    }
}
