/*
 * Keeps the editor's resource directory across configuration changes and publishes its metadata
 * through LiveData. newResource creates the directory and posts its meta. When the ViewModel is
 * discarded, onCleared passes the directory to FileUtils.deleteRecursively and logs the create
 * time with the result.
 */
package editor;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.bo.trans.TransResource;

import transfer.error.TransException;
import app.transfer.task.ResourceDir;
import app.util.FileUtils;

public final class EditorViewModel extends ViewModel {

    public ResourceDir resource;
    public final MutableLiveData<TransResource> resourceLiveData;

    public EditorViewModel() {
        resourceLiveData = new MutableLiveData<>();
        new MutableLiveData<>();
    }

    /**
     * setValue must run on the main thread. If ResourceDir.create throws, neither resource nor the
     * LiveData is changed.
     */
    void newResource() throws TransException {
        resource = ResourceDir.create();
        resourceLiveData.setValue(resource.meta);
    }

    void readResource(long taskId) {
    }

    @Override
    public final void onCleared() {
        if (resource != null) {
            long id = resource.meta.getCreateTime();
            boolean res = FileUtils.deleteRecursively(resource.dir);
            Log.d("e", String.format("Editor[%d] clear %s", id, res));
        }
    }

}
