package com.quavetia.app.transfer.page.session;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Input state of the session screen: the height the soft keyboard currently covers.
 */
public class VModelInputState extends ViewModel {

    public final MutableLiveData<Integer> softMethodHeight = new MutableLiveData<>(0);

    public void updateSoftMethodHeight(int height) {
        softMethodHeight.setValue(height);
    }
}
