/*
 * Holds one pager page's binding, its callback and the item being shown. Clicks on the play button
 * go to a TaskClickListener built with code 3, this holder and the callback.
 */
package app.media.preview;

import androidx.appcompat.widget.AppCompatImageView;

import app.binding.ItemMediaDisplayBinding;
import app.click.TaskClickListener;

import com.quavetia.app.transfer.bo.trans.MediaItem;

public final class MediaItemViewHolder {
  public final ItemMediaDisplayBinding binding;
  public final ItemCallback callback;
  /**
   * The item starts null, because the constructor leaves it unset.
   */
  public MediaItem item;

  public MediaItemViewHolder(ItemMediaDisplayBinding binding, MediaPagerAdapter.PagerCallback callback) {
    this.binding = binding;
    this.callback = callback;
    ((AppCompatImageView) binding.videoPlayButton).setOnClickListener(
        new TaskClickListener(3, this, callback));
  }

  public interface ItemCallback {
  }
}
