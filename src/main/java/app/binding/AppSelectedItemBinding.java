/*
 * Keeps direct references to the seven views of a selected-app row, all set once in the
 * constructor and final afterwards; getRoot returns the row's root layout.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

/**
 * Holds the views of one selected app row (item_app_selected_list): icon, name, version, size and
 * the not-installed tip.
 */
public final class AppSelectedItemBinding {
    @NonNull
    public final RelativeLayout root;

    /**
     * Typed AppCompatImageView rather than plain ImageView, so callers get the AppCompat subclass
     * without a cast.
     */
    @NonNull
    public final AppCompatImageView appIcon;

    @NonNull
    public final CardView iconLayout;

    @NonNull
    public final TextView appName;

    @NonNull
    public final TextView packageSize;

    @NonNull
    public final TextView versionName;

    /**
     * Also AppCompat-typed, unlike the three plain TextView fields above it.
     */
    @NonNull
    public final AppCompatTextView uninstalledTip;

    public AppSelectedItemBinding(@NonNull RelativeLayout root, @NonNull AppCompatImageView appIcon,
                                  @NonNull CardView iconLayout, @NonNull TextView appName,
                                  @NonNull TextView packageSize, @NonNull TextView versionName,
                                  @NonNull AppCompatTextView uninstalledTip) {
        this.root = root;
        this.appIcon = appIcon;
        this.iconLayout = iconLayout;
        this.appName = appName;
        this.packageSize = packageSize;
        this.versionName = versionName;
        this.uninstalledTip = uninstalledTip;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
