/*
 * Loading-spinner dialog whose create factory sets an empty arguments Bundle, so getArguments() is
 * non-null from the start.
 */
package com.quavetia.app.base.ui;

import android.os.Bundle;

import app.dialog2.LoadingDialogFragment;

/**
 * Loading spinner dialog.
 */
public class SimpleLoadingDialog extends LoadingDialogFragment {

    public static SimpleLoadingDialog create() {
        SimpleLoadingDialog dialog = new SimpleLoadingDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }
}
