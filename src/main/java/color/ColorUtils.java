/*
 * Static helper whose colorOf returns shared.ColorUtils.colorForName(name) unchanged.
 */
package color;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int colorOf(String name) {
        return shared.ColorUtils.colorForName(name);
    }
}
