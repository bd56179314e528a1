/*
 * Draws a circular check box: a stroked circle sized to the smaller side of the view, with a tick
 * drawn inside it while the view is selected. onSizeChanged rebuilds the tick path around the
 * origin, and onDraw moves the canvas origin to the view center before drawing both shapes.
 */
package com.quavetia.app.transfer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.auth.R;

public class MyCheckBox extends View {
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path selectedFlag = new Path();
    /**
     * The stroke width is subtracted from the view size, so the stroke stays inside the bounds.
     */
    public final int strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_2) * 2;

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.colorPrimary));
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // postInvalidate allows a redraw to be requested from any thread.
        postInvalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This lineR is the circle radius. For a 48x40 view with strokeWidth 8, lineR=16, and the
        // tick runs from (-8, 0.67) to (-2.67, 6) to (8, -4.67).
        float lineR = (Math.min(w - strokeWidth, h - strokeWidth)) / 2.f;
        // 画选中标签
        {
            selectedFlag.reset();
            selectedFlag.moveTo(-lineR / 2.f, lineR / 24.f);
            selectedFlag.rLineTo(lineR / 3.f, lineR / 3.f);
            selectedFlag.rLineTo(lineR * 2.f / 3, -lineR * 2.f / 3);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Here lineR is the diameter, which is halved when drawing, so the circle matches the
        // radius used for the tick.
        int lineR = (Math.min(getWidth() - strokeWidth, getHeight() - strokeWidth));
        canvas.save();
        canvas.translate(getWidth() / 2.f, getHeight() / 2.f);
        // 画外圈
        canvas.drawCircle(0, 0, lineR / 2.f, mPaint);
        if (isSelected()) {
            canvas.drawPath(selectedFlag, mPaint);
        }
        canvas.restore();
    }
}
