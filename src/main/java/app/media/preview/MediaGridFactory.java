/*
 * Holder factory that carries the fragment so grid holders can reach its view model.
 */
package app.media.preview;

public final class MediaGridFactory extends MediaGridViewHolder.GridViewHolderFactory {
    public final MediaDisplayFragment fragment;
    public MediaGridFactory(MediaDisplayFragment f) {
        this.fragment = f;
    }
}
