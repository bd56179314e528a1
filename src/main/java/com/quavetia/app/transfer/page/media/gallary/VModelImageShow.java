/*
 * Reads one message synchronously in the constructor, parses its extra as a JSON list of
 * ImageData, and publishes the result. focusIndex and previewState drive the switch between the
 * grid and the preview pager. preview sets the index before it shows the pager, and getFocusIndex
 * falls back to 0 when the index is null.
 */
package com.quavetia.app.transfer.page.media.gallary;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavetia.app.transfer.bo.image.ImageData;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.repo.SessionRepo;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos and videos of one session message, for the gallery grid and its preview pager: the list,
 * the index in focus and whether the preview is shown.
 */
public class VModelImageShow extends ViewModel {

    public final long messageId;
    public final MutableLiveData<List<ImageData>> data = new MutableLiveData<>();
    public final MutableLiveData<Integer> focusIndex = new MutableLiveData<>(0);
    public final MutableLiveData<Boolean> previewState = new MutableLiveData<>(Boolean.FALSE);

    /**
     * The repository read and the JSON parse run on the calling thread, inside whatever creates
     * this model.
     */
    public VModelImageShow(long messageId) {
        this.messageId = messageId;
        List<ImageData> images = null;
        SessionMessage message = SessionRepo.get().getMessageById(messageId);
        if (message != null) {
            // When no message is found, or parsing gives null, images stays null and the next line
            // falls back to an empty list.
            images = new Gson().fromJson(SessionRepo.get().getExtra(message), new TypeToken<List<ImageData>>() {}.getType());
        }
        // data is never null after construction, so observers can read its size without a check.
        data.setValue(images != null ? images : new ArrayList<>());
    }

    public void observeData(LifecycleOwner owner, Observer<List<ImageData>> observer) {
        data.observe(owner, observer);
    }

    public void observePreviewState(LifecycleOwner owner, Observer<Boolean> observer) {
        previewState.observe(owner, observer);
    }

    public void observeFocusIndex(LifecycleOwner owner, Observer<Integer> observer) {
        focusIndex.observe(owner, observer);
    }

    public void preview(int position) {
        // The index is set first, so an observer that reacts to previewState already sees the page
        // to open.
        focusIndex.setValue(position);
        previewState.setValue(Boolean.TRUE);
    }

    public void exitPreview() {
        previewState.setValue(Boolean.FALSE);
    }

    public int getFocusIndex() {
        Integer index = focusIndex.getValue();
        // Guards against a null value, which setValue would allow; the initial value is 0.
        return index != null ? index : 0;
    }

    public void setFocusIndex(int index) {
        focusIndex.setValue(index);
    }
}
