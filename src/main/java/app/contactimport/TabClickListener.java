/*
 * Moves a pager to the clicked tab index. Mode 0 targets the contact import fragment's ViewPager;
 * any other mode targets the file selector activity's ViewPager2 through the adapter's outer
 * reference.
 */
package app.contactimport;

import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import navadapter.NavigatorAdapter;

import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;

/**
 * Tab点击监听
 */
public final class TabClickListener implements View.OnClickListener {

    public final NavigatorAdapter adapter;

    public final int position;

    public TabClickListener(NavigatorAdapter adp, int i, int mode) {
        this.mode = mode;
        this.adapter = adp;
        this.position = i;
    }

    /**
     * Selects the cast applied to adapter; the adapter must be of the class that mode expects.
     */
    public final int mode;
    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                // Jumps to the page whose index matches the tab title that was built with this
                // position.
                ContactInstallFragment.ContactTabAdapter contactTabAdapter = ((ContactInstallFragment.ContactTabAdapter) this.adapter);
                ((ViewPager) contactTabAdapter.outer.binding.pager).setCurrentItem(this.position);
            }

            break;

            // Any mode other than 0 takes this branch.
            default: {
                FileSelectorActivity.PagerAdapterHost pagerAdapterHost = ((FileSelectorActivity.PagerAdapterHost) this.adapter);
                ((ViewPager2) pagerAdapterHost.outer.binding.pager).setCurrentItem(this.position);
            }
            break;
        }
    }
}
