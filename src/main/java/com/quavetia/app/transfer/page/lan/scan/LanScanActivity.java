/*
 * Builds the scan screen in code: a device list with an empty-state layer, a scan button, and a
 * container for a PC browser that covers the scan screen. onCreate wires the adapter, the scan
 * button and two observers of LanScanViewModel, one for status and one for progress. The toolbar's
 * navigation goes through onBackPressed, so it and the system back key both close an open browser,
 * found by its tag browser, before leaving the activity.
 */
package com.quavetia.app.transfer.page.lan.scan;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.lib.app.bo.user.User;

import app.lan.LanDevice;
import app.session2.TaskDispatcher;
import app.ui.LanScanCallback;
import app.ui.LanScanObserver;
import app.ui.LanScanViewModel;
import app.ui.action.ActionClickListener;
import app.util.logging.TaggedLogger;
import base.BaseActivity;
import ui.decoration.BindableAdapter;
import user.session.UserService;

/**
 * Finds the PCs sharing folders on the local network and hosts the browser of the one chosen
 * (PcBrowserFragment in browser_root).
 */
public class LanScanActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;

    public final TaggedLogger logger = new TaggedLogger(LanScanActivity.class.getSimpleName());
    public Views binding;
    public LanScanViewModel viewModel;
    public BindableAdapter<LanDevice> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = Views.create(this);
        setContentView(binding.root);
        // onBackPressed restores this same title when it closes a browser.
        binding.toolbar.setTitle("连接电脑");
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed rather than finish, so an open browser closes
                // first.
                onBackPressed();
            }
        });

        this.viewModel = new ViewModelProvider(this).get(LanScanViewModel.class);
        this.adapter = new BindableAdapter<>(new LanScanCallback(this));
        binding.deviceList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.deviceList.setAdapter(adapter);
        binding.btnScan.setOnClickListener(new ActionClickListener(this, 3));

        // Both observers are bound to this activity's lifecycle, so they stop receiving updates
        // once it is destroyed.
        viewModel.status.observe(this, new LanScanObserver(this));
        viewModel.progress.observe(this, new TaskDispatcher(this, 3));
    }

    /**
     * Closes an open PC browser first; the toolbar then shows the scan screen again.
     */
    @Override
    public void onBackPressed() {
        Fragment browser = getSupportFragmentManager().findFragmentByTag("browser");
        if (browser != null) {
            // commit is asynchronous, so the fragment is removed on a later main-thread pass,
            // while the title and icon change at once.
            getSupportFragmentManager().beginTransaction().remove(browser).commit();
            binding.toolbar.setTitle("连接电脑");
            // Clearing the icon removes the navigation button while the scan screen shows.
            binding.toolbar.setNavigationIcon(null);
            return;
        }
        // With no browser open, back falls through to the default back handling.
        super.onBackPressed();
    }

    public User getCurrentUser() {
        // Reads the user from the shared UserService instance on each call; nothing is cached
        // here.
        return UserService.Holder.INSTANCE.getUser();
    }

    public static final class Views {
        public final LinearLayout root;
        public final CommonToolbar toolbar;
        public final TextView btnScan;
        public final RecyclerView deviceList;
        public final FrameLayout emptyLayout;
        public final AppCompatTextView emptyTip;
        public final FrameLayout browserRoot;

        public Views(LinearLayout root, CommonToolbar toolbar, TextView btnScan, RecyclerView deviceList,
                     FrameLayout emptyLayout, AppCompatTextView emptyTip, FrameLayout browserRoot) {
            this.root = root;
            this.toolbar = toolbar;
            this.btnScan = btnScan;
            this.deviceList = deviceList;
            this.emptyLayout = emptyLayout;
            this.emptyTip = emptyTip;
            this.browserRoot = browserRoot;
        }

        public static Views create(LanScanActivity activity) {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            CommonToolbar toolbar = new CommonToolbar(activity, null);
            root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // Content fills the height below the toolbar (height 0, weight 1) and stacks the scan
            // layout under the browser container.
            FrameLayout content = new FrameLayout(activity);
            root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            LinearLayout scanLayout = new LinearLayout(activity);
            scanLayout.setOrientation(LinearLayout.VERTICAL);
            content.addView(scanLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            FrameLayout listLayout = new FrameLayout(activity);
            // The list area takes all the height above the scan button.
            scanLayout.addView(listLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            RecyclerView deviceList = new RecyclerView(activity);
            listLayout.addView(deviceList, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The empty layer is added after the list, so it is drawn over it; its visibility is
            // not set here.
            FrameLayout emptyLayout = new FrameLayout(activity);
            listLayout.addView(emptyLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            AppCompatTextView emptyTip = new AppCompatTextView(activity);
            emptyTip.setGravity(Gravity.CENTER);
            emptyTip.setText(R.string.tip_lan_device_empty);
            emptyLayout.addView(emptyTip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            MaterialButton btnScan = new MaterialButton(activity);
            btnScan.setText(R.string.tip_lan_scan_btn);
            scanLayout.addView(btnScan, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // Added last to content, so a fragment placed in it is drawn over the whole scan
            // layout; the id lets fragment transactions target the container.
            FrameLayout browserRoot = new FrameLayout(activity);
            browserRoot.setId(R.id.browser_root);
            content.addView(browserRoot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return new Views(root, toolbar, btnScan, deviceList, emptyLayout, emptyTip, browserRoot);
        }
    }
}
