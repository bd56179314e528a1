/*
 * Adds vertical spacing around list items based on adapter position alone.
 */
package ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 首项上下都留间距，其余只留底部间距
 */
public final class VerticalSpaceDecoration extends RecyclerView.ItemDecoration {
  public final int space;

  /**
   * Instantiates a new Vertical space decoration.
   *
   * @param space the space
   */
  public VerticalSpaceDecoration(int space) {
    this.space = space;
  }

  @Override
  public void getItemOffsets(@NonNull Rect rect,
                             @NonNull View view,
                             @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    int index = parent.getChildAdapterPosition(view);
    // Example: space 16 gives 16 above and below the first item and 16 below each other one, so
    // items sit 16 apart with 16 at the top. A view with no adapter position, -1, counts as a
    // later item.
    if (index == 0) {
      rect.set(0, space, 0, space);
    } else {
      rect.set(0, 0, 0, space);
    }
  }
}
