/*
 * Keeps direct references to the eight views of a received-app row, all handed in together through
 * the constructor, so row code reads fields instead of searching the view tree each time; getRoot
 * gives back the root layout.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

/**
 * Holds the views of one received app row (item_app_install_list): icon, name, version, size and the
 * downloaded and install tips.
 */
public final class AppInstallItemBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView appIcon;

    @NonNull
    public final CardView appIconLayout;

    @NonNull
    public final TextView appName;

    @NonNull
    public final TextView appPackageSize;

    @NonNull
    public final TextView appVersionName;

    @NonNull
    public final TextView downloadedTip;

    @NonNull
    public final TextView installedTip;

    public AppInstallItemBinding(@NonNull RelativeLayout root, @NonNull ImageView appIcon,
                                 @NonNull CardView appIconLayout, @NonNull TextView appName,
                                 @NonNull TextView appPackageSize, @NonNull TextView appVersionName,
                                 @NonNull TextView downloadedTip, @NonNull TextView installedTip) {
        this.root = root;
        this.appIcon = appIcon;
        this.appIconLayout = appIconLayout;
        this.appName = appName;
        this.appPackageSize = appPackageSize;
        this.appVersionName = appVersionName;
        this.downloadedTip = downloadedTip;
        this.installedTip = installedTip;
    }

    /**
     * Returns the same object passed as root, already typed as RelativeLayout.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
