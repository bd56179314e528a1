/*
 * Shows the name of a file whose path arrives in the fragment arguments, and wires two click
 * handlers onto its buttons. The path is read in onCreate, which runs before onViewCreated uses
 * it.
 */
package app.sms.save;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.click.ClickDispatcher;
import app.ui.action.ActionClickListener;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;

import java.io.File;

public class SmsFileSaveFragment extends Fragment {

    public static final int DEFAULT_MODE = 0;

    public String filePath;

    public SmsFileSaveFragment() {
        super(R.layout.frag_sms_file_save);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments.
        Bundle args = requireArguments();
        filePath = args.getString("file.path");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id always holds the view currently being looked up. If any lookup returns null, the
        // exception below therefore names that first missing view, and none of the listeners are
        // set.
        int id = R.id.open_save_file;
        TextView openBtn = (TextView) ViewBindings.findChildViewById(view, R.id.open_save_file);
        if (openBtn != null) {
            id = R.id.save_file_name;
            TextView filePathView = (TextView) ViewBindings.findChildViewById(view, R.id.save_file_name);
            if (filePathView != null) {
                id = R.id.save_tip;
                if (ViewBindings.findChildViewById(view, R.id.save_tip) != null) {
                    id = R.id.share_file_to_wechat;
                    View wechat = (TextView) ViewBindings.findChildViewById(view, R.id.share_file_to_wechat);
                    if (wechat != null) {
                        // Only the last path segment is shown; for example, /a/b/sms.txt shows as
                        // sms.txt.
                        filePathView.setText(new File(filePath).getName());
                        openBtn.setOnClickListener(new ActionClickListener(this, 16));
                        wechat.setOnClickListener(new ClickDispatcher(this, 15));
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
