package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.bo.PrivacyItem;

import java.util.ArrayList;
import java.util.List;

public final class PrivacyViewModel extends ViewModel {

    public final TaggedLogger privacyRepo;
    public final MutableLiveData<List<PrivacyItem>> privacyItems;

    {
        final String tag = PrivacyViewModel.class.getSimpleName();
        this.privacyRepo = new TaggedLogger(tag);

        new MutableLiveData<>();
        // Starts with an empty ArrayList rather than being constructed with no argument. The
        // logger tag above is the simple class name, PrivacyViewModel.
        this.privacyItems = new MutableLiveData<>(new ArrayList<>());
    }

    public PrivacyViewModel() {
    }
}
