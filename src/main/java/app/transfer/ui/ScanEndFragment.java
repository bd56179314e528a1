/*
 * A fragment that shows the scan button for the transfer end screen. onAttach takes the host
 * context as a ResultCallback when it implements one, and shows a toast otherwise. onViewCreated
 * checks that both required views exist and wires the button click to onValueReady(null). onDetach
 * drops the callback.
 */
package app.transfer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.quavetia.app.transfer.R;

import app.ui2.ResultCallback;
import app.util.logging.TaggedLogger;
import androidx.viewbinding.ViewBindings;

/**
 * 展示 扫描 二维码的 按钮
 */
public class ScanEndFragment extends Fragment {

    static {
        new TaggedLogger(ScanEndFragment.class.getSimpleName());
    }

    public ScanEndFragment() {
        super(R.layout.frag_trans_end_scan);
    }

    public ResultCallback listener;

    @Override
    public final void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        // Only a host implementing ResultCallback can receive scan clicks. Any other host gets a
        // toast, and clicks then do nothing.
        if (ctx instanceof ResultCallback) {
            this.listener = (ResultCallback) ctx;
        } else {
            Toast.makeText(ctx, "未实现扫码功能", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        // missingId records which lookup failed. It starts as the icon and switches to scan_btn
        // once the icon is found, so the exception names the first missing view.
        int missingId = R.id.btn_scan_icon;
        if (ViewBindings.findChildViewById(v, R.id.btn_scan_icon) != null) {
            missingId = R.id.scan_btn;
            CardView scan = ViewBindings.findChildViewById(v, R.id.scan_btn);
            if (scan != null) {
                RelativeLayout root = (RelativeLayout) v;
                scan.setOnClickListener((btn)->{
                    // listener is read at click time, so clicks after onDetach() cleared it are ignored.
                    if (listener != null) listener.onValueReady(null);
                });
                return;
            }
        }
        String resourceName = v.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        this.listener = null;
        super.onDetach();
    }

}
