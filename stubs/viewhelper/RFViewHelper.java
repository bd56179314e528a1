/*
 * Stand-in for RWidgetHelper's background helper (library not served by any registry): keeps the
 * corner radii of a view and paints its background as a rounded rectangle in the view's colour.
 */
package viewhelper;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RFViewHelper {
    public float cornerRadius = -1f;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private final float[] radii = new float[8];

    public RFViewHelper(View view) {
        this.view = view;
        Drawable current = view.getBackground();
        if (current instanceof ColorDrawable) {
            background.setColor(((ColorDrawable) current).getColor());
        }
    }

    public void updateRadii() {
        float[] corners = cornerRadius >= 0f
                ? new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius}
                : new float[] {topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius};
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = corners[i];
            radii[2 * i + 1] = corners[i];
        }
        background.setCornerRadii(radii);
    }

    public void refreshBackground() {
        view.setBackground(background);
    }
}
