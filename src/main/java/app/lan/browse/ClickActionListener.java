/*
 * Click listener whose mode picks one of three actions for the browser fragment. Mode 0 consumes
 * clicks on the fragment root, mode 1 leaves selection mode, and any other value closes the image
 * preview.
 */
package app.lan.browse;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class ClickActionListener implements View.OnClickListener {
    public final int mode;
    public final PcBrowserFragment fragment;


    @Override
    public void onClick(View v) {
        // Mode 0 only logs, so a tap on the root is consumed and does not reach views underneath.
        if (0 == mode) {
            fragment.logger.debug("click eat ...");
        } else if (1 == mode) {
            // Mode 1 turns selection mode off and empties the selected keys.
            SelectionViewModel vm = fragment.selectionViewModel;
            vm.selectionMode.setValue(Boolean.FALSE);
            vm.selectedKeys.clear();
        } else {
            int orienInit = PcBrowserFragment.INITIAL_MODE;
            // Glide's clear cancels any pending load into the preview view before it is hidden.
            Glide.with(fragment).clear(fragment.binding.imgPreviewImg);
            fragment.binding.imgPreviewLayout.setVisibility(View.GONE);
        }
    }

    public ClickActionListener(PcBrowserFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
