/*
 * Plain holder that keeps the seven views of one app row together so an adapter can reach them
 * without repeated lookups; it has no bind method, so whoever inflates the row must find each view
 * and pass it to the constructor.
 */
package binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

/**
 * Holds the views of one app row (item_app_list): icon, name, version, size and the check mark.
 */
public final class AppListItemBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final AppCompatImageView appIcon;

    @NonNull
    public final CardView appIconLayout;

    @NonNull
    public final TextView appName;

    @NonNull
    public final TextView appPackageSize;

    @NonNull
    public final TextView appVersionName;

    @NonNull
    public final ImageView checkView;

    public AppListItemBinding(@NonNull RelativeLayout root, @NonNull AppCompatImageView appIcon,
                              @NonNull CardView appIconLayout, @NonNull TextView appName,
                              @NonNull TextView appPackageSize, @NonNull TextView appVersionName,
                              @NonNull ImageView checkView) {
        this.root = root;
        this.appIcon = appIcon;
        this.appIconLayout = appIconLayout;
        this.appName = appName;
        this.appPackageSize = appPackageSize;
        this.appVersionName = appVersionName;
        this.checkView = checkView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
