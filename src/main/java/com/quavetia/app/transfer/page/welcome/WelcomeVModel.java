package com.quavetia.app.transfer.page.welcome;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Whether the user accepted the agreement on the older welcome screen.
 */
public class WelcomeVModel extends ViewModel {

    public final MutableLiveData<Boolean> userAgree = new MutableLiveData<>();

    public void setUserAgree(boolean agree) {
        userAgree.setValue(agree);
    }
}
