/*
 * Returns a color int for a name by calling shared.ColorUtils.colorForName.
 */
package app.util.color;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int colorFor(String name) {
        return shared.ColorUtils.colorForName(name);
    }
}
