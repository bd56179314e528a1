/*
 * Puts a gap of space pixels to the left of every item except adapter position 0, so only
 * neighbouring items are separated.
 */
package ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The type Left space decoration.
 */
public final class LeftSpaceDecoration extends RecyclerView.ItemDecoration {
  public final int space;

  /**
   * Instantiates a new Left space decoration.
   *
   * @param space the space
   */
  public LeftSpaceDecoration(int space) {
    this.space = space;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect,
                             @NonNull View view,
                             @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    // A view without an adapter position yields -1 here and still gets the gap.
    int index = parent.getChildAdapterPosition(view);
    outRect.right = 0;
    if (index == 0) {
      outRect.left = 0;
    } else {
      outRect.left = space;
    }
  }
}
