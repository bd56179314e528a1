/*
 * Navigation item view that supplies the bottom-navigation item layout and default margin
 * resources to the Material base class.
 */
package app.ui.navigation;

import android.content.Context;

import com.google.android.material.navigation.NavigationBarItemView;
import com.quavetia.app.transfer.R;

public final class NavItemView extends NavigationBarItemView {
    public NavItemView(Context context) {
        super(context);
    }

    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }
}
