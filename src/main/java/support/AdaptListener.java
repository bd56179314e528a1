package support;

import android.app.Activity;

import app.util.logging.TaggedLogger;

import me.jessyan.autosize.onAdaptListener;

/**
 * Told by AutoSizeConfig around the density adaptation of each screen; logs which screen is adapted.
 */
public final class AdaptListener implements onAdaptListener {

    public final TaggedLogger log = new TaggedLogger(AdaptListener.class.getSimpleName());

    @Override
    public final void onAdaptBefore(Object target, Activity activity) {
        log.debugFormat("adapt before: %s", target.getClass().getSimpleName());
    }

    @Override
    public final void onAdaptAfter(Object target, Activity activity) {
        log.debugFormat("adapt after: %s", target.getClass().getSimpleName());
    }
}
