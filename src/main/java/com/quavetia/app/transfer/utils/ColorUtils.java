package com.quavetia.app.transfer.utils;

import android.graphics.Color;

/**
 * Badge colours derived from names, so one name always gets the same colour.
 */
public class ColorUtils {

    public static final int GREY = 0xffbbbbbb;

    public static int stringColor(String text) {
        if (text == null || text.isEmpty()) {
            return GREY;
        }
        float hue = (text.hashCode() & 0x7fffffff) % 360;
        return Color.HSVToColor(new float[]{hue, 0.45f, 0.85f});
    }
}
