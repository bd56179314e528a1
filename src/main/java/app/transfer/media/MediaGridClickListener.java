/*
 * On a tap on a bound cell, stores that cell's adapter position as the current index in the
 * fragment's view model and sets visible to true; check taps do nothing.
 */
package app.transfer.media;

import com.quavetia.lib.mpicker.ui.widget.MediaGrid;

public final class MediaGridClickListener implements MediaGrid.OnMediaGridClickListener {

    public final MediaViewHolder holder;
    public final MediaViewHolder.GridCallback factory;

    public MediaGridClickListener(MediaViewHolder holder, MediaViewHolder.GridCallback factory) {
        this.holder = holder;
        this.factory = factory;
    }

    @Override
    public final void onCheck() {}

    @Override
    public final void onClick() {
        if (holder.selectedItem == null) {
            return;
        }

        final int holderIndex = holder.getAdapterPosition();
        // The factory must be a FragmentGridFactory, or this cast throws.
        final MediaSelectionViewModel mainViewModel = ((FragmentGridFactory)factory).fragment.viewModel;
        mainViewModel.currentIndex = holderIndex;
        mainViewModel.visible.setValue(Boolean.TRUE);
    }
}
