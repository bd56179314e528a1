/*
 * Handles a click for one of two targets chosen by action. A nonzero action forwards to a capture
 * host. Zero toggles selection of the item on the current page of a PreviewFragment in the shared
 * SelectionModel. The target is cast without a check, so the object passed in must match the
 * action it is paired with.
 */
package app.picker.ui;

import album.ui.AlbumMediaAdapter;
import app.media.MediaItem2;
import viewmodel.SelectionModel;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import android.view.View;

import java.util.Set;

public final class ActionClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Any nonzero value takes this branch; PreviewFragment passes 0 to reach the selection
        // toggle below.
        if (action != 0) {
            AlbumMediaAdapter.CaptureViewHolder.CaptureHost holder = (AlbumMediaAdapter.CaptureViewHolder.CaptureHost) target;
            holder.onCaptureClick();
            return;
        }
        PreviewFragment fragment = (PreviewFragment) target;
        // The item under the click is the page the pager shows right now, not the one the fragment
        // last refreshed.
        int currentIndex = ((PreviewViewPager) fragment.binding.mediaPager).getCurrentItem();
        MediaItem2 item = fragment.adapter.getItem(currentIndex);
        if (item != null) {
            boolean changed;
            if (fragment.viewModel.selectedItems.contains(item)) {
                SelectionModel model = fragment.viewModel;
                Set<MediaItem2> selected = model.selectedItems;
                // remove and add report whether the set changed, so pageSelectedCount and the
                // LiveData count move only on a real change; a duplicate add leaves both as they
                // were.
                changed = selected.remove(item);
                if (changed) {
                    model.pageSelectedCount--;
                    model.selectedCount.setValue(selected.size());
                }
            } else {
                SelectionModel model = fragment.viewModel;
                Set<MediaItem2> selected = model.selectedItems;
                changed = selected.add(item);
                if (changed) {
                    model.pageSelectedCount++;
                    model.selectedCount.setValue(selected.size());
                }
            }
            // Redraws the check view, page indicator and size label only after a real change,
            // using the same index the item was read from.
            if (changed) {
                fragment.refreshItem(currentIndex, item);
            }
        }
    }
}
