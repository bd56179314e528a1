/*
 * Flash modes; readPref hands null to parse, which maps null to OFF.
 */
package app.camera;

public enum FlashMode {
    ON,
    AUTO,
    OFF;

    private static FlashMode parse(String value) {
        return value == null ? OFF : FlashMode.valueOf(value);
    }

    public static FlashMode readPref() {
        return FlashMode.parse(null);
    }

}
