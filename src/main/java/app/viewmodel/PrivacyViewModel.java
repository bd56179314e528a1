package app.viewmodel;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.bo.PrivacyItem;

import java.util.ArrayList;
import java.util.List;

public final class PrivacyViewModel extends y {

    public final TaggedLogger privacyRepo;
    public final q_2<List<PrivacyItem>> privacyItems;

    {
        final String tag = PrivacyViewModel.class.getSimpleName();
        this.privacyRepo = new TaggedLogger(tag);

        new q_2<>();
        // Starts with an empty ArrayList rather than being constructed with no argument. The
        // logger tag above is the simple class name, PrivacyViewModel.
        this.privacyItems = new q_2<>(new ArrayList<>());
    }

    public PrivacyViewModel() {
    }
}
