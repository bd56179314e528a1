/*
 * Rebuilds the clip path whenever the view is measured and clips every draw to it, so the image
 * itself, not just a background, gets rounded corners.
 */
package com.quavetia.lib.mpicker.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a rectangle with rounded corners.
 */
public class RoundedRectangleImageView extends AppCompatImageView {

    public final Path roundedRect = new Path();
    public final RectF rect = new RectF();
    public final float radius;

    public RoundedRectangleImageView(Context context) {
        this(context, null);
    }

    public RoundedRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2dp in pixels, e.g. 6 px at density 3.
        radius = 2.0f * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The path tracks the latest measured size; reset drops the old rectangle so shapes don't
        // pile up.
        rect.set(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
        roundedRect.reset();
        roundedRect.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping before super means pixels outside the corners are never drawn.
        canvas.clipPath(roundedRect);
        super.onDraw(canvas);
    }
}
