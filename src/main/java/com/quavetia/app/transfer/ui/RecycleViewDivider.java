/*
 * Decorates a RecyclerView: getItemOffsets reserves height pixels below every item, and onDraw
 * paints a rectangle of that height into each gap. The line spans the parent's width minus its
 * padding and the margin on both sides.
 */
package com.quavetia.app.transfer.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One-pixel line of the given colour under each row, indented by the given margin.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int margin;
    public final int height = 1;

    public RecycleViewDivider(int color) {
        this(color, 0);
    }

    public RecycleViewDivider(int color, int margin) {
        this.margin = margin;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the space reserved matches the one-pixel rectangle
        // drawn in onDraw.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bottom margin is added so the line sits in the decoration gap below the child's
            // margin. For example, bottom 200 with margin 8 draws the row from 208 to 209.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
