/*
 * Custom view that draws a gradient bar moving down the middle third of its height, as an overlay
 * on a camera preview. For the first second after its first draw, onDraw draws nothing and only
 * schedules frames. After that, each frame moves the bar by the elapsed time multiplied by a speed
 * scaled to screen density. The bar fades as it nears the bottom of the band and jumps back to the
 * top when it reaches the bottom. onDraw drives the animation itself by posting an invalidate
 * every 15 ms.
 */
package com.quavetia.app.transfer.biz.zxingm.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.quavetia.app.transfer.R;

/**
 * Draws an animated scan line over the camera preview.
 */
public final class ViewfinderView extends View {
    public final Drawable scanLineDrawable;

    /**
     * Static, so all instances share the value set by the most recently constructed view.
     */
    public static int scanWindowHeight;
    public int scanLinePosition;
    /**
     * Measured in pixels per millisecond, and the constructor replaces it with 0.1 dp per
     * millisecond.
     */
    public float scanSpeed = 0.1f;
    /**
     * Time of the previous frame, and the next step's distance is measured from it.
     */
    public long lastDrawTime = -1L;
    public long startTime = -1L;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize these once for performance rather than calling them every time in onDraw().
        Resources resources = getResources();
        int dp1 = resources.getDimensionPixelSize(R.dimen.dp1);
        // Example: where dp1 is 3 px, the bar moves 0.3 px per ms, about 300 px per second.
        scanSpeed = 0.1f * dp1;
        scanWindowHeight = 30 * dp1;
        scanLineDrawable = resources.getDrawable(R.drawable.scan_line_gradient, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
        }
        // During this first second nothing is drawn, but frames keep being scheduled and
        // lastDrawTime stays current, so the first visible frame does not jump.
        if ((System.currentTimeMillis() - startTime) <= 1000) {
            postInvalidateDelayed(15);
            lastDrawTime = System.currentTimeMillis();
            return;
        }
        long duration = System.currentTimeMillis() - lastDrawTime;


        int minPosition = getHeight() / 3;
        int maxPosition = getHeight() * 2 / 3;
        // Example: 16 ms since the last frame at 0.3 px per ms adds 4.8, and the cast truncates
        // the new position, so the bar moves 4 px.
        scanLinePosition = (int) (duration * scanSpeed + scanLinePosition);
        if (scanLinePosition >= maxPosition) {
            scanLinePosition = minPosition;
        }
        // On the first visible frame the position is still 0, and this line moves it down to the
        // top of the band.
        scanLinePosition = Math.max(scanLinePosition, minPosition);
        // 滑动过程中，顶部透明度
        float scanPercent = (maxPosition - scanLinePosition) * 1.0f / (maxPosition - minPosition);
        scanPercent = Math.min(scanPercent, 1f);
        scanPercent = Math.max(0, scanPercent);
        int alpha = (int) (scanPercent * 0xFF);

        // Draw the scan line
        Rect frame = new Rect();
        frame.left = getWidth() / 10;
        frame.right = getWidth() * 9 / 10;
        frame.top = scanLinePosition;
        frame.bottom = frame.top + scanWindowHeight;
        scanLineDrawable.setBounds(frame);
        scanLineDrawable.setAlpha(alpha);
        scanLineDrawable.draw(canvas);

        // Request another frame at the animation interval.
        postInvalidateDelayed(15);
        lastDrawTime = System.currentTimeMillis();
    }
}
