/*
 * Holds the drawing state for clipping a view's corners: an anti-aliased fill paint, two
 * Porter-Duff transfer modes, two paths and a PathState. Every field is public and mutable, and
 * nothing in this class draws by itself.
 */
package app.clip;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

public final class CornerClipper {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * DST_OUT erases destination pixels wherever the source is drawn, while DST_IN keeps
     * destination pixels only where the source is drawn.
     */
    public final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    public final PorterDuffXfermode keepMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public final Path clipPath = new Path();
    public final Path outlinePath = new Path();
    public final PathState clipHelper = new PathState();
    public boolean enabled = true;
    public View view;
    public boolean attached;

    public CornerClipper() {
        // The paint is set to a solid fill, so a path drawn with it covers its whole interior.
        paint.setAntiAlias(true);
        paint.setColor(0xFF0000FF);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }
}
