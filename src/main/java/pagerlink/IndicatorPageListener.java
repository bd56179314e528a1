/*
 * Forwards a ViewPager's page-change callbacks to whichever navigator the MagicIndicator holds at
 * the moment of each call.
 */
package pagerlink;

import androidx.viewpager.widget.ViewPager;

import com.quavetia.lib.app.ui.magic.indicator.MagicIndicator;

import navigator.Navigator;

/**
 * Links a ViewPager to a MagicIndicator: page scrolls, selections and scroll states go to its
 * navigator.
 */
public final class IndicatorPageListener implements ViewPager.OnPageChangeListener {

    public final MagicIndicator indicator;

    public IndicatorPageListener(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fetched per event rather than cached, so a navigator set later on the indicator is
        // picked up, and events arriving while none is set are dropped.
        Navigator navigator = indicator.getNavigator();
        if (navigator != null) {
            // positionOffsetPixels is not passed on; the navigator only gets the page index and
            // the fractional offset.
            navigator.onPageScrolled(position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        Navigator navigator = indicator.getNavigator();
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Navigator navigator = indicator.getNavigator();
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
