/*
 * Opens the LAN upload screen for the directory now shown in the PC browser. It passes the current
 * host address and the top path as intent extras, and does nothing while the path stack is empty
 * or no source device is set.
 */
package app.lan.browse;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.quavetia.app.transfer.page.lan.upload.LanUploadActivity;

import app.lan.model.ItemSelection;
import app.lan.LanDevice;

public final class UploadClickListener implements View.OnClickListener {
    public final PcBrowserFragment fragment;


    @Override
    public void onClick(View v) {
        SmbBrowseViewModel vm = fragment.viewModel;
        // The top of the path stack is the directory on screen, and its path becomes the upload
        // target.
        ItemSelection item = vm.pathStack.peekLast();
        LanDevice device = vm.currentSource;
        if (item != null && device != null){
            FragmentActivity activity = fragment.requireActivity();
            String path = item.path;
            int launchMode = LanUploadActivity.INITIAL_MODE;
            Intent intent = new Intent(activity, LanUploadActivity.class);
            // The receiving activity sees this fixed action string on the intent.
            intent.setAction("LanUploadActivity.start.new");
            // The "device" extra carries only the host address string, not the LanDevice itself,
            // so the receiver must read it as a String.
            intent.putExtra("device", device.hostAddress);
            intent.putExtra("path", path);
            // The fragment starts the activity itself, and requireActivity above is only the
            // Intent's context. requireActivity throws if the fragment is detached, which a click
            // on its own view normally rules out.
            this.fragment.startActivity(intent);
        }
    }

    public UploadClickListener(PcBrowserFragment fragment) {
        this.fragment = fragment;
    }
}
