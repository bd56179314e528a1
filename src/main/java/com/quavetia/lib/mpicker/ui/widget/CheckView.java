/*
 * Draws a fixed 48dp selection mark: a white ring, filled blue when selected, holding the
 * selection number in countable mode or a two-stroke tick otherwise. setCountable picks the mode
 * and each setter throws in the wrong one, so the mode must be set before the state. A disabled
 * view draws at half opacity.
 */
package com.quavetia.lib.mpicker.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round check mark of a media cell. In countable mode it shows the item's place in the selection
 * (UNCHECKED for none); otherwise a plain checked state.
 */
public class CheckView extends View {

    /**
     * Integer.MIN_VALUE serves as the no-number value and is the one non-positive value
     * setCheckedNum lets through.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;
    public static final float SIZE_DP = 48f;
    public static final float STROKE_DP = 3f;
    /**
     * With a 3dp stroke centred on the ring, the outer edge reaches 13dp from the centre, inside
     * the 24dp half size.
     */
    public static final float RADIUS_DP = 11.5f;

    public final float density;
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean countable;
    public boolean checked;
    public int checkedNum = UNCHECKED;
    public boolean enabled = true;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_DP * density);
        strokePaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF1E8AE8);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12.0f * density);
        textPaint.setFakeBoldText(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both axes are forced to exactly 48dp whatever the parent asks, e.g. 144 px at density 3.
        int size = MeasureSpec.makeMeasureSpec((int) (SIZE_DP * density), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    public void setChecked(boolean checked) {
        if (countable) {
            throw new IllegalStateException("CheckView is countable, call setCheckedNum() instead.");
        }
        this.checked = checked;
        invalidate();
    }

    public void setCountable(boolean countable) {
        // No invalidate here; the new mode shows on the next redraw.
        this.countable = countable;
    }

    public void setCheckedNum(int checkedNum) {
        if (!countable) {
            throw new IllegalStateException("CheckView is not countable, call setChecked() instead.");
        }
        // Only positive numbers or UNCHECKED pass; 0 also throws.
        if (checkedNum != UNCHECKED && checkedNum <= 0) {
            throw new IllegalArgumentException("checked num can't be negative.");
        }
        this.checkedNum = checkedNum;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only this flag and the drawing change; super.setEnabled is not called, so View's own
        // enabled state is left alone.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At density 2 the centre is at 48 px and the radius is 23 px.
        float center = SIZE_DP * density / 2f;
        float radius = RADIUS_DP * density;
        boolean filled = countable ? checkedNum != UNCHECKED : checked;
        if (filled) {
            canvas.drawCircle(center, center, radius, fillPaint);
        }
        canvas.drawCircle(center, center, radius, strokePaint);
        if (countable && checkedNum != UNCHECKED) {
            String text = String.valueOf(checkedNum);
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            // drawText takes a baseline, so shifting by the exact centre of the text bounds puts
            // the middle of the glyphs on the circle centre both ways.
            canvas.drawText(text, center - bounds.exactCenterX(), center - bounds.exactCenterY(), textPaint);
        } else if (!countable && checked) {
            // The tick runs from left of centre down to just below it, then up to the upper right;
            // with centre 48 px and radius 23 px that is (36.5, 48) to (45.1, 55.7) to (59.5,
            // 40.3).
            canvas.drawLine(center - radius / 2f, center, center - radius / 8f, center + radius / 3f, strokePaint);
            canvas.drawLine(center - radius / 8f, center + radius / 3f, center + radius / 2f, center - radius / 3f, strokePaint);
        }
        setAlpha(enabled ? 1.0f : 0.5f);
    }
}
