/*
 * Draws a one-pixel line in a caller-given color under each visible child, inset by insetLeft on
 * both sides. getItemOffsets reserves that pixel beneath every item.
 */
package ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分割线
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration {
  public final ColorDrawable color;
  public final int           insetLeft;
  public final int           dividerHeight;
  public final Rect          bounds;

  /**
   * Instantiates a new Divider decoration.
   *
   * @param color     the color
   * @param insetLeft the inset left
   */
  public DividerDecoration(int color, int insetLeft) {
    // One Rect is reused for all children on each pass, so drawing allocates nothing per child.
    bounds = new Rect();
    this.color = new ColorDrawable(color);
    this.insetLeft = insetLeft;
    this.dividerHeight = 1;
  }

  @Override
  public void onDraw(@NonNull Canvas c,
                     @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    // Constants we need during the loop
    int dividerLeft = insetLeft;
    // The same inset trims the right end. Example: width 1080 and insetLeft 48 give a line from x
    // 48 to 1032.
    int dividerRight = parent.getWidth() - insetLeft;
    int itemCount = parent.getChildCount();

    View v;
    for (int i = 0; i < itemCount; i++) {
      v = parent.getChildAt(i);
      // Get updated list item bounds
      parent.getDecoratedBoundsWithMargins(v, bounds);
      // Bounds include the decoration offset, so the line's bottom is the item's decorated bottom,
      // shifted by any translation during animation.
      int dividerBottom = bounds.bottom + Math.round(v.getTranslationY());
      int dividerTop = dividerBottom - dividerHeight;
      color.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
      color.draw(c);
    }
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect,
                             @NonNull View view,
                             @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    outRect.set(0, 0, 0, dividerHeight);
  }
}
