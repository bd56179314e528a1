/*
 * Relays the scanner fragment's own scanResult to the hosting activity's CaptureVModel, so the
 * activity receives each decoded text through CaptureVModel.result.
 */
package com.quavetia.app.base.page.capture.frag;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.base.page.capture.vm.CaptureVModel;

/**
 * The camera scanner of CaptureActivity2: the QR scanner fragment, handing each decoded text on
 * to the activity's CaptureVModel.result.
 */
public class CaptureFragment extends capture.CaptureFragment {

    public static CaptureFragment newInstance() {
        return new CaptureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to requireActivity() returns the same CaptureVModel the activity holds. This
        // needs the fragment to be attached, which it is during onCreate.
        final CaptureVModel captureVModel = new ViewModelProvider(requireActivity()).get(CaptureVModel.class);
        viewModel.scanResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                // Null results are dropped, so result stays null until a text is decoded.
                if (text != null) {
                    captureVModel.result.setValue(text);
                }
            }
        });
    }
}
