/*
 * Holds state shared between the media grid and the preview: the item list, an observed page
 * index, a visible flag set by grid taps, and the active position.
 */
package app.transfer.media;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.MediaItem;

import java.util.ArrayList;

import app.transfer.task.TransTaskDir;

public final class MediaSelectionViewModel extends ViewModel {

    public final ArrayList<MediaItem> items;

    public final MutableLiveData<Integer> pageIndex;

    public final MutableLiveData<Boolean> visible;

    public TransTaskDir loader;
    /**
     * The current active item position, base zero.
     */
    public int currentIndex;

    public MediaSelectionViewModel() {
        items = new ArrayList<>();
        // Starting at 0 means observers get a value as soon as they become active.
        pageIndex = new MutableLiveData<>(0);
        visible = new MutableLiveData<>(false);
        currentIndex = 0;
    }
}
