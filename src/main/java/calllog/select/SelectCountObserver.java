/*
 * Refreshes the selected state of the two option buttons and the confirm label whenever
 * selectedCount changes.
 */
package calllog.select;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.R;

import java.util.Locale;

public final class SelectCountObserver implements Observer<Integer> {
    public final CallLogSelectFragment fragment;

    public SelectCountObserver(CallLogSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Integer selectCount) {
        final CallLogSelectFragment target = this.fragment;
        boolean isAllSelected = target.viewModel.isAllSelected();
        // Both checks read selectedCount, which already equals selectCount here; the label shows
        // selected over total, for example 12 of 340 as "12/340".
        boolean isFirstPageSelected = target.viewModel.areFirstPageSelected();

        ((TextView) target.binding.option200).setSelected(isFirstPageSelected);
        ((TextView) target.binding.optionAll).setSelected(isAllSelected);
        ((TextView) target.binding.selectSure).setText(target.getString(R.string.tip_confirm_format,
                String.format(Locale.CHINA, "%d/%d",
                        selectCount,
                        target.viewModel.items.size())));
    }
}
