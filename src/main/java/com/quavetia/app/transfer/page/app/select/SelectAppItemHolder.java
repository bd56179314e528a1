/*
 * Shows one pickable app row: its name, version text, formatted size, icon, and a check mark for
 * selection. The holder gets icons and selection state from a Callback and reports row taps to it.
 * Factory implements both the adapter's holder factory and Callback, so a subclass supplies the
 * behaviour and is passed as the callback to every holder it creates.
 */
package com.quavetia.app.transfer.page.app.select;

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

public class SelectAppItemHolder extends SimpleViewHolder<AppInfo> {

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

    /**
     * The most recently bound item; it stays null until the first bindData, which is why the click
     * listener ignores taps before then.
     */
    public AppInfo data;

    public final Callback callback;

    public SelectAppItemHolder(View itemView, Callback callback) {
        super(itemView);
        this.callback = callback;
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(v -> {
            // The adapter position is passed on unchecked, so it can be RecyclerView.NO_POSITION
            // (-1) while the row is being removed.
            if (data != null) callback.onClick(data, getAdapterPosition());
        });
    }

    /**
     * Abstract so the subclass must supply the three Callback methods; createHolder passes the
     * factory itself as each holder's callback.
     */
    public static abstract class Factory implements SimpleViewHolder.HolderFactory<AppInfo>, Callback {
        @Override
        public SelectAppItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_app, parent, false);
            return new SelectAppItemHolder(view, this);
        }
    }

    @Override
    public void bindData(AppInfo data) {
        this.data = data;

        Resources resources = itemView.getResources();

        vAppName.setText(data.getAppName());
        vAppVersionName.setText(resources.getString(R.string.text_app_version_name, data.getVName()));
        vPackageSize.setText(TextFormat.formatByteSize(data.getFileSize()));

        Drawable drawable = callback.getDrawable(data);
        // A null icon, for example from an uninstalled package, falls back to the launcher icon.
        if (drawable != null) {
            vAppIcon.setImageDrawable(drawable);
        } else {
            vAppIcon.setImageResource(R.drawable.ic_launcher);
        }

        boolean selected = callback.isSelected(data);
        // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
        // shift when selection changes.
        vCheckFlag.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public interface Callback {
        boolean isSelected(AppInfo data);

        void onClick(AppInfo data, int position);

        Drawable getDrawable(AppInfo data);
    }
}
