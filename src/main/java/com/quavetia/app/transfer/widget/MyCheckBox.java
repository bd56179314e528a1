/*
 * Round check box drawn by hand: a grey ring when not selected, and a filled primary-colour circle
 * with a white tick when selected, switched through setSelected. The tick path is rebuilt in
 * onSizeChanged in centre-relative coordinates. onDraw relies on this by translating the canvas to
 * the view's centre.
 */
package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.quavetia.app.transfer.R;

public class MyCheckBox extends View {

    /**
     * 2 dp in pixels, used both as stroke width and as the amount taken off the view size; for
     * example a 48 px view at 3 px per dp gives a radius of 21, and the 6 px stroke reaches out to
     * 24, exactly the view's half width.
     */
    public final int strokeInset;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path checkPath = new Path();
    public final int checkedColor;

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        int dp = resources.getDimensionPixelSize(R.dimen.dp1);
        checkedColor = resources.getColor(R.color.colorPrimary, null);

        strokeInset = dp * 2;
        paint.setStrokeWidth(strokeInset);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int min =  Math.min(getWidth() - strokeInset, getHeight() - strokeInset);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        if (isSelected()) {
            paint.setColor(checkedColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(0, 0, min / 2f, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(checkPath, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF979797);
            canvas.drawCircle(0, 0, min / 2f, paint);
        }
        canvas.restore();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // min is the circle's radius; for radius 21 the tick starts at (-10.5, 0.875), goes
        // down-right to (-3.5, 7.875) and then up-right to (10.5, -6.125).
        float min = Math.min(w - strokeInset, h - strokeInset) / 2f;
        checkPath.reset();
        checkPath.moveTo(-min / 2, min / 24);
        checkPath.rLineTo(min / 3, min / 3);
        checkPath.rLineTo(min * 2 / 3, - min * 2 / 3);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // postInvalidate schedules a redraw and can be called from any thread.
        postInvalidate();
    }
}
