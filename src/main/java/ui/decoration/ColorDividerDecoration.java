/*
 * Draws a one-pixel light grey line along the bottom of each visible child, from insetLeft to the
 * list's right edge. It also reserves that pixel below every item, so the line fills the gap
 * rather than covering content.
 */
package ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 浅色分割线
 */
public final class ColorDividerDecoration extends RecyclerView.ItemDecoration {
  private static final int COLOR_LIGHT_GREY = 0xFFCECECE;

  public final ColorDrawable color;
  public final int           insetLeft;
  public final int           dividerHeight;
  public final Rect          bounds;

  /**
   * Instantiates a new Color divider decoration.
   *
   * @param insetLeft the inset left
   */
  public ColorDividerDecoration(int insetLeft) {
    // One Rect is reused for every child on every draw pass.
    bounds = new Rect();
    color = new ColorDrawable(COLOR_LIGHT_GREY);
    this.insetLeft = insetLeft;
    this.dividerHeight = 1;
  }

  @Override
  public void onDraw(@NonNull Canvas c,
                     @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    // Constants we need during the loop
    int dividerLeft = insetLeft;
    int dividerRight = parent.getWidth();
    int itemCount = parent.getChildCount();

    View v;
    for (int i = 0; i < itemCount; i++) {
      v = parent.getChildAt(i);
      // Get updated list item bounds
      parent.getDecoratedBoundsWithMargins(v, bounds);
      // Adding the translation keeps the line with its item while it animates. Example: a
      // decorated bottom of 200 gives a line from y 199 to 200, the pixel reserved by
      // getItemOffsets.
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
