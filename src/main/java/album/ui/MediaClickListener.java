/*
 * Sends taps on a grid cell to the host. A tap on the check mark always reports the position and
 * item through onMediaClick. A tap on the cell body either opens the preview through the
 * fragment's SelectionModel, when selectionConfig.visible is set, or falls back to onMediaClick.
 * Both kinds of tap are ignored while the holder has no bound item.
 */
package album.ui;

import android.util.Log;

import viewmodel.SelectionModel;
import app.picker.ui.PickerGridFragment;
import com.quavetia.lib.mpicker.ui.widget.MediaGrid;

public final class MediaClickListener implements MediaGrid.OnMediaGridClickListener {
    public final AlbumMediaAdapter.MediaViewHolder holder;
    public final AlbumMediaAdapter.MediaViewHolder.MediaViewListener listener;

    public MediaClickListener(AlbumMediaAdapter.MediaViewHolder holder, AlbumMediaAdapter.MediaViewHolder.MediaViewListener listener) {
        super();
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onCheck() {
        if (holder.item != null) {
            // The position is absolute, so it counts the capture cell when that cell is shown.
            listener.getHost().onMediaClick(holder.getAbsoluteAdapterPosition(), holder.item);
        } else {
            Log.w("AlbumMediaAdapter", "ignored check caused by null data");
        }
    }

    @Override
    public void onClick() {
        if (holder.item == null) {
            Log.w("AlbumMediaAdapter", "ignored click caused by null data");
            return;
        }
        AlbumMediaAdapter.MediaHost host = listener.getHost();
        PickerGridFragment f = host.getFragment();
        if (f.selectionConfig.visible) {
            // open the preview at the clicked item, skipping the capture cell
            SelectionModel model = f.viewModel;
            // The offset comes from selectionConfig.pinned, not from the adapter's showCapture.
            // With pinned set, adapter position 4 becomes preview index 3.
            model.currentIndex = f.selectionConfig.pinned ? holder.getAbsoluteAdapterPosition() - 1 : holder.getAbsoluteAdapterPosition();
            model.previewVisible.setValue(Boolean.TRUE);
        } else {
            host.onMediaClick(holder.getAbsoluteAdapterPosition(), holder.item);
        }
    }
}
