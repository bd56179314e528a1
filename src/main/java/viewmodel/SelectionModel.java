/*
 * A ViewModel that holds the picker state. selectedItems keeps the selection in insertion order,
 * and LiveData fields carry the count, the current album's items, the focused album and the flags
 * that observers react to. The limit checks read selectedItems directly, and selectedCount is not
 * updated here when that set changes.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.media.AlbumInfo;
import app.media.MediaItem2;

import focus.AlbumFocus;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * State of the media picker shared by its activity and fragments: the selection, the items of the
 * current album, the focused album and the preview state. A maxSelectCount of 0 sets no limit.
 */
public final class SelectionModel extends ViewModel {

    public final Set<MediaItem2> selectedItems = new LinkedHashSet<>();
    public final MutableLiveData<Integer> selectedCount = new MutableLiveData<>(0);
    public final MutableLiveData<List<MediaItem2>> pageItems = new MutableLiveData<>();
    public final MutableLiveData<AlbumFocus> albumFocus = new MutableLiveData<>();
    public final MutableLiveData<Boolean> previewVisible = new MutableLiveData<>(Boolean.FALSE);
    public final MutableLiveData<Boolean> originalChecked = new MutableLiveData<>(Boolean.FALSE);
    public final MutableLiveData<Boolean> backRequested = new MutableLiveData<>();
    public final MutableLiveData<Boolean> returnRequested = new MutableLiveData<>();
    public int pageSelectedCount;
    public int currentIndex;
    public int maxSelectCount;

    /**
     * With maxSelectCount 3 and three items selected this returns true; with 0 it is never full.
     */
    public boolean isFull() {
        return maxSelectCount > 0 && selectedItems.size() >= maxSelectCount;
    }

    /**
     * Any limit other than 1, including 0 for no limit, allows multiple selection.
     */
    public boolean isMultiSelectAble() {
        return maxSelectCount != 1;
    }

    public int getTotalCount() {
        List<MediaItem2> items = pageItems.getValue();
        // -1 means no page list has been posted yet, which differs from an empty album's 0.
        return items == null ? -1 : items.size();
    }

    public int getOverLimitCount(int limitMiBytes) {
        // The long literals keep the product in long; a limit of 5 gives 5,242,880 bytes, and only
        // items strictly larger are counted.
        long limit = limitMiBytes * 1024L * 1024L;
        int count = 0;
        for (MediaItem2 item : selectedItems) {
            if (item.size > limit) count++;
        }
        return count;
    }

    public void onAlbumSelected(int position, AlbumInfo album) {
        albumFocus.setValue(new AlbumFocus(position, album));
    }
}
