/*
 * Holds the transfer resource being edited so it survives configuration changes, and publishes its
 * meta through LiveData for the page to observe. When the view-model is cleared, the resource's
 * directory is deleted recursively and the outcome is logged under the meta's creation time.
 */
package app.transfer.edit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.logging.TaggedLogger;
import app.transfer.task.ResourceDir;
import app.util.FileUtils;

import com.quavetia.app.transfer.bo.trans.TransResource;

/**
 * 持有正在编辑的传输资源，清理时删除资源目录
 */
public final class TransResourceViewModel extends ViewModel
{
    public final TaggedLogger logger = new TaggedLogger(TransResourceViewModel.class.getSimpleName());

    public ResourceDir resource;
    public final MutableLiveData<TransResource> resourceLiveData = new MutableLiveData<>();

    @Override
    public final void onCleared() {
        ResourceDir resource = this.resource;
        if (resource != null) {
            long id = resource.meta.getCreateTime();
            boolean deleted = FileUtils.deleteRecursively(this.resource.dir);
            logger.debugFormat("Editor[%d] clear %s", new Object[]{id, Boolean.toString(deleted)});
        }
    }
}
