/*
 * Measures and places bottom-navigation item views in one row that wraps its content and is
 * centred in its parent. onMeasure works out a width for each child into childWidths. In shifting
 * mode it widens the selected item; otherwise it splits the width evenly. It then measures each
 * visible child to exactly that width and reports their sum as its own width. onLayout places the
 * children edge to edge by those measured widths.
 */
package app.ui.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.ViewCompat;

import com.google.android.material.navigation.NavigationBarMenuView;
import com.quavetia.app.transfer.R;

public final class NavMenuView extends NavigationBarMenuView {
    /**
     * Per-child widths from the last measure, indexed by child position, with room for five
     * children.
     */
    public final int[] childWidths;
    /**
     * Defaults to false; the shifting layout applies only when this is set.
     */
    public boolean itemHorizontalTranslationEnabled;
    public final int minItemWidth;
    public final int maxItemWidth;
    public final int activeMinItemWidth;
    public final int activeMaxItemWidth;

    public NavMenuView(Context context) {
        super(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        Resources res = getResources();
        maxItemWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
        minItemWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
        activeMaxItemWidth =
                res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
        activeMinItemWidth =
                res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
        childWidths = new int[5];
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        // Children span the full height and are placed from the left edge, or from the right edge
        // in right-to-left layout; GONE children take no space. With width 300 in right-to-left
        // and two 100-pixel children, the first takes 200-300 and the second 100-200.
        int width = right - left;
        int height = bottom - top;
        int used = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
                int r = width - used;
                int l = r - child.getMeasuredWidth();
                child.layout(l, 0, r, height);
            } else {
                int l = used;
                int r = l + child.getMeasuredWidth();
                child.layout(l, 0, r, height);
            }
            used += child.getMeasuredWidth();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MenuBuilder menu = getMenu();
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int visibleCount = menu.getVisibleItems().size();
        int count = getChildCount();
        // Each child gets exactly the bar's height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY);

        // Label visibility mode -1 (auto) shifts with more than 3 items, 0 (selected) always shifts.
        boolean shifting = getLabelVisibilityMode() == -1
                ? visibleCount > 3 : getLabelVisibilityMode() == 0;
        if (shifting && itemHorizontalTranslationEnabled) {
            View activeChild = getChildAt(getSelectedItemPosition());
            // The active width starts at the active minimum and grows to what the selected child
            // wants when measured up to the active maximum.
            int activeAdjustment = activeMinItemWidth;
            if (activeChild.getVisibility() != GONE) {
                activeChild.measure(
                        View.MeasureSpec.makeMeasureSpec(activeMaxItemWidth, View.MeasureSpec.AT_MOST),
                        heightSpec);
                activeAdjustment = Math.max(activeAdjustment, activeChild.getMeasuredWidth());
            }
            // Counts visible items other than the selected one; visibleCount comes from the menu,
            // not the child views.
            int inactiveCount = visibleCount - (activeChild.getVisibility() != GONE ? 1 : 0);
            // Capped at the active maximum and at what remains after each inactive item gets the
            // minimum width. For example, with width 400, three inactive items, minimum 56, active
            // maximum 168 and a child wanting 120, this is min(400-168, 120) = 120.
            int activeWidth =
                    Math.min(
                            width - minItemWidth * inactiveCount,
                            Math.min(activeAdjustment, activeMaxItemWidth));
            // The divisor falls back to 1 when the selected item is the only visible one.
            // Continuing the example with item maximum 96, this is min(280/3, 96) = 93, leaving
            // extra = 400-120-279 = 1.
            int inactiveWidth =
                    Math.min(
                            (width - activeWidth) / (inactiveCount != 0 ? inactiveCount : 1),
                            maxItemWidth);
            int extra = width - activeWidth - inactiveWidth * inactiveCount;
            for (int i = 0; i < count; i++) {
                if (getChildAt(i).getVisibility() != GONE) {
                    childWidths[i] = i == getSelectedItemPosition() ? activeWidth : inactiveWidth;
                    // Each visible child takes at most one leftover pixel, in child order, so the
                    // first child gets 94 here. When widths are capped, the surplus stays unused
                    // and the row is narrower than the space offered.
                    if (extra > 0) {
                        childWidths[i]++;
                        extra--;
                    }
                } else {
                    childWidths[i] = 0;
                }
            }
        } else {
            // Equal split capped at the active maximum: width 400 over three items gives 133 each,
            // with one pixel left for the first child.
            int size =
                    Math.min(width / (visibleCount != 0 ? visibleCount : 1), activeMaxItemWidth);
            int extra = width - size * visibleCount;
            for (int i = 0; i < count; i++) {
                if (getChildAt(i).getVisibility() != GONE) {
                    childWidths[i] = size;
                    if (extra > 0) {
                        childWidths[i]++;
                        extra--;
                    }
                } else {
                    childWidths[i] = 0;
                }
            }
        }
        int totalWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(
                    View.MeasureSpec.makeMeasureSpec(childWidths[i], View.MeasureSpec.EXACTLY),
                    heightSpec);
            // Stores the measured width in the child's layout params so they agree with this
            // measure.
            child.getLayoutParams().width = child.getMeasuredWidth();
            totalWidth += child.getMeasuredWidth();
        }
        // Width is resolved against an exact spec of totalWidth, so it equals the children's sum
        // whatever the parent offered; height takes the size of the incoming height spec.
        setMeasuredDimension(
                View.resolveSizeAndState(
                        totalWidth, View.MeasureSpec.makeMeasureSpec(totalWidth, View.MeasureSpec.EXACTLY), 0),
                View.resolveSizeAndState(
                        View.MeasureSpec.getSize(heightMeasureSpec),
                        heightMeasureSpec,
                        0));

    }

    @Override
    public final NavItemView createNavigationBarItemView(Context context) {
        // Items are created as NavItemView, which supplies the bottom-navigation item layout.
        return new NavItemView(context);
    }

    public void setItemHorizontalTranslationEnabled(boolean itemHorizontalTranslationEnabled) {
        this.itemHorizontalTranslationEnabled = itemHorizontalTranslationEnabled;
    }
}
