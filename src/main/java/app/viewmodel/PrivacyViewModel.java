/*
 * Keeps the privacy item list in LiveData, starting as an empty list. load fetches the items of
 * one type on the IO thread, maps them through ResultMapper, and then sets the list on the main
 * thread.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.di.RepositoryLocator;
import app.media.preview.TaskCallback;
import app.transfer.types.SyncItemType;
import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.bo.PrivacyItem;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import user.session.ResultMapper;

import java.util.ArrayList;
import java.util.List;

public final class PrivacyViewModel extends ViewModel {

    public final TaggedLogger privacyRepo;
    public final MutableLiveData<List<PrivacyItem>> privacyItems;

    {
        final String tag = PrivacyViewModel.class.getSimpleName();
        this.privacyRepo = new TaggedLogger(tag);

        // This instance is created and discarded; privacyItems gets its own instance on the next
        // line.
        new MutableLiveData<>();
        this.privacyItems = new MutableLiveData<>(new ArrayList<>());
    }

    public PrivacyViewModel() {
    }

    /**
     * Loads the items of one type into privacyItems; emits true once they are set, false when the
     * load failed.
     */
    @SuppressWarnings("unchecked")
    public final Single<Boolean> load(SyncItemType type) {
        // The type is sent to the service as its constant name.
        return RepositoryLocator.RepositoryLocatorHolder.instance.transferService.loadPrivacyItems(type.name())
                .map(new ResultMapper(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(items -> {
                    privacyItems.setValue((List<PrivacyItem>) items);
                    return Boolean.TRUE;
                })
                .doOnError(new TaskCallback(this, 4))
                .onErrorReturnItem(Boolean.FALSE);
    }
}
