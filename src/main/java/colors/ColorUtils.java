/*
 * Static helper whose three methods each pass the name straight to shared.ColorUtils.colorForName
 * and return its int unchanged, so all three always agree.
 */
package colors;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int colorForName(String name) {
        return shared.ColorUtils.colorForName(name);
    }

    public static int colorFor(String name) {
        return shared.ColorUtils.colorForName(name);
    }

    public static int colorOf(String name) {
        return shared.ColorUtils.colorForName(name);
    }
}
