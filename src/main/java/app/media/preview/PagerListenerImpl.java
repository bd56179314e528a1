/*
 * Pager callback holding the pager fragment, through which the adapter reads the view model.
 */
package app.media.preview;

public final class PagerListenerImpl implements MediaPagerAdapter.PagerCallback {
    public final MediaDisplayPagerFragment presenter;

    public PagerListenerImpl(MediaDisplayPagerFragment f) {
        this.presenter = f;
    }

}
