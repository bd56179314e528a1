/*
 * Holds the three views of a tabbed page as a binding: the root RelativeLayout returned by
 * getRoot, the ViewPager holding the pages and the MagicIndicator drawing the tab strip.
 */
package layoutbinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.quavetia.lib.app.ui.magic.indicator.MagicIndicator;

/**
 * Holds the views of frag_contact_install: the tab pager and its indicator.
 */
public final class TabPagerBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final MagicIndicator indicator;

    public TabPagerBinding(@NonNull RelativeLayout root, @NonNull ViewPager pager,
                           @NonNull MagicIndicator indicator) {
        this.root = root;
        this.pager = pager;
        this.indicator = indicator;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
