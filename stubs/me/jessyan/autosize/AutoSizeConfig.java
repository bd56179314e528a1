/*
 * Stand-in for AndroidAutoSize's AutoSizeConfig (library not served by any registry): the one shared
 * configuration, holding the listener that is told around each screen's density adaptation. The
 * adaptation itself (scaling the density to a design width) is not performed here.
 */
package me.jessyan.autosize;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private onAdaptListener onAdaptListener;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener onAdaptListener) {
        this.onAdaptListener = onAdaptListener;
        return this;
    }
}
