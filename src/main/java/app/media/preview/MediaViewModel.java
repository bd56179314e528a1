package app.media.preview;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.db.entity.TransResult;

import transfer.error.TransException;
import store.TransResultStore;
import app.transfer.task.TransTaskDir;
import app.transfer.types.TransferType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// media viewModel, it records the loaded media items and their transfer results
public final class MediaViewModel extends ViewModel {
    /**
     * loadMedia replaces the contents of this list with the items of the loaded task.
     */
    public final ArrayList<MediaItem> mediaItems = new ArrayList<>();
    public final MutableLiveData<Integer> mediaCount = new MutableLiveData<>(0);
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    // map from index to transResult
    public final HashMap resultsByIndex = new HashMap<>();
    // fragment scroll position
    public int scrollTarget = 0;
    // task dir of the loaded transfer
    public TransTaskDir transSession;

    /**
     * result text of the item's transfer
     * @param item media item
     * @return the result text, or null when the item has no result
     */
    public String getResultText(MediaItem item) {
        // Returns null when the item has no result; the pager then shows the miss tip.
        TransResult result = (TransResult) resultsByIndex.get(item.getIndexText());
        if(result != null) {
            return result.getResult();
        } else {return  null;}
    }

    /**
     * load the media items and transfer results of the task
     * @throws TransException when the task cannot be opened
     */
    public void loadMedia(long seq) throws TransException {
        // If opening throws, the earlier session, items and results stay as they were.
        transSession = TransTaskDir.open(seq);
        List<MediaItem> list = transSession.resource.getMedia();
        // mediaCount receives the size of this load, which equals the size of the list.
        this.mediaItems.clear();
        this.resultsByIndex.clear();
        this.mediaItems.addAll(list);
        // update live data
        this.mediaCount.setValue(list.size());
        // load and update result list cached in memory, by map
        Iterable<TransResult> results = TransResultStore.findByTaskAndType(seq, TransferType.media);
        for(TransResult result : results) {
            // A later result with the same source index replaces an earlier one.
            resultsByIndex.put(result.getSrcIndex(), result);
        }
    }
}
