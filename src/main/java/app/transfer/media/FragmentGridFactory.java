/*
 * Grid holder factory that also keeps its fragment, so cell taps can reach the fragment's view
 * model.
 */
package app.transfer.media;

import android.graphics.drawable.ColorDrawable;

public final class FragmentGridFactory extends MediaViewHolder.GridFactory {

    public final MediaGridFragment fragment;

    public FragmentGridFactory(MediaGridFragment fragment, int thumbnailSize, ColorDrawable placeholder) {
        super(thumbnailSize, placeholder);
        this.fragment = fragment;
    }
}
