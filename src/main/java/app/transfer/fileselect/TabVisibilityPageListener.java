/*
 * Page-change callback for a ViewPager2 in FileSelectorActivity. The activity's page hint is
 * visible only while the first page is selected, and on every other page it is removed from the
 * layout.
 */
package app.transfer.fileselect;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;

public final class TabVisibilityPageListener extends ViewPager2.OnPageChangeCallback
{
    public final FileSelectorActivity activity;

    public TabVisibilityPageListener(FileSelectorActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position)
    {
        ((AppCompatTextView) activity.binding.pageHint).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }
}
