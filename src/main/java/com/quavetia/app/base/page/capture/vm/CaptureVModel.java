package com.quavetia.app.base.page.capture.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;

/**
 * State of CaptureActivity2: the barcode formats to look for and the decoded text (null while
 * nothing is decoded).
 */
public class CaptureVModel extends ViewModel {
    public final MutableLiveData<Collection<BarcodeFormat>> captureFormats = new MutableLiveData<>();
    public final MutableLiveData<String> result = new MutableLiveData<>();
}
