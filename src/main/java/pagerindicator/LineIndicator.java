/*
 * Draws a filled, anti-aliased rounded rectangle at lineRect as the strip's PagerIndicator view.
 * The mode, offsets, sizes, interpolators, title positions and colours are held as settings;
 * onDraw paints lineRect as it stands, so whatever fills lineRect decides where the line appears.
 */
package pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import indicator.PagerIndicator;

import java.util.Arrays;
import java.util.List;

import model.ItemPosition;

/**
 * A line under the selected tab that slides with the pager. Mode 0 spans the title, mode 1 its
 * content, any other mode a line of lineWidth centred in the title.
 */
public class LineIndicator extends View implements PagerIndicator {

    public int mode;
    public Interpolator startInterpolator = new LinearInterpolator();
    public Interpolator endInterpolator = new LinearInterpolator();
    public float yOffset;
    public float lineHeight;
    public float xOffset;
    public float lineWidth;
    public float roundRadius;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public List<ItemPosition> positions;
    public List<Integer> colors;
    public final RectF lineRect = new RectF();

    public LineIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // Defaults are given in dp: 3 dp high and 10 dp wide, so 6 and 20 pixels at density 2.
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // roundRadius is used for both corner axes; 0 draws a plain rectangle.
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(Integer... colors) {
        // Arrays.asList wraps the varargs array as a fixed-size list, so colors cannot grow or
        // shrink afterwards.
        this.colors = Arrays.asList(colors);
    }
}
