/*
 * Hosts one transfer session screen in portrait with the screen kept on, showing the session title
 * and connection status above a tab_fragment container. The "session-id" extra set by start keys
 * VModelSession through ModelFactoryString, and VModelInputState receives the soft keyboard height
 * from SoftInputDetector. bindModel adds FragSession once a session name arrives and turns
 * heartbeats into status text and colour. The info icon toggles FragmentSessionInfo in the same
 * container, and back goes first to the fragment on top of that container.
 */
package com.quavetia.app.transfer.page.session;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.base.page.fullscreen.BaseActivity;
import com.quavetia.app.base.ui.BackPressable;
import com.quavetia.app.base.ui.UiDesigner;
import com.quavetia.app.base.ui.bars.StatusBarUtil;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.session.frag.FragSession;
import com.quavetia.app.transfer.page.session.frag.FragmentSessionInfo;
import com.quavetia.app.transfer.service.transfer.TransferService;
import com.quavetia.app.transfer.ui.SoftInputDetector;
import com.quavetia.app.transfer.utils.ModelFactoryString;

public class ActivitySession extends BaseActivity {

    public VModelSession vModelSession;

    public ActionBar actionBar;
    public TextView vSessionTitle, vConnectStatus;
    public ImageView vSessionInfo;
    public MenuItem connectStatus;
    public SoftInputDetector softInputDetector;
    public VModelInputState vModelInputState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_session);
        Intent intent = getIntent();
        // Null when the activity is launched without start; the value is passed to the factory as
        // is.
        String stringExtra = intent.getStringExtra("session-id");
        vModelSession = new ViewModelProvider(this,
                new ModelFactoryString(stringExtra)).get(VModelSession.class);
        vModelInputState = new ViewModelProvider(this).get(VModelInputState.class);
        initView();
        bindModel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, asking the transfer service to run in the
        // foreground.
        TransferService.beForeground(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_connect, menu);
        connectStatus = menu.findItem(R.id.connect_status);
        return true;
    }

    public final void initView() {
        View systemBarPadding = findViewById(R.id.systemBarPadding);
        // Pads the top by the system bar height so content starts below it.
        systemBarPadding.getLayoutParams().height = UiDesigner.getSystemBarHeight();
        View vBackout = findViewById(R.id.back_icon);
        vBackout.setOnClickListener(v -> finish());
        vSessionTitle = findViewById(R.id.sessionName);
        vConnectStatus = findViewById(R.id.session_tip);

        vSessionInfo = findViewById(R.id.session_info);
        vSessionInfo.setOnClickListener(v -> {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The fragment's simple class name is its tag, so finding it decides whether this
            // click opens or closes the info panel, and the icon switches between close and info
            // to match.
            Fragment info = fragmentManager.findFragmentByTag(FragmentSessionInfo.class.getSimpleName());
            if (info == null) {
                vSessionInfo.setImageResource(R.drawable.ic_baseline_close_24);
                fragmentManager.beginTransaction()
                        .add(R.id.tab_fragment,
                                FragmentSessionInfo.newInstance(),
                                FragmentSessionInfo.class.getSimpleName())
                        .commit();
            } else {
                vSessionInfo.setImageResource(R.drawable.ic_outline_info_24);
                fragmentManager.beginTransaction().remove(info).commit();
            }
        });


        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(1.0f);
        }
        // Keyboard height changes go into VModelInputState, where other parts of the screen can
        // observe them; the detector is dismissed in onDestroy.
        softInputDetector = new SoftInputDetector(this)
                .setHeightListener(height -> vModelInputState.updateSoftMethodHeight(height))
                .init();
    }

    public final void bindModel() {
        vModelSession.observeSessionName(this, name -> {
            vSessionTitle.setText(name != null ? name : "");
            // FragSession is added only once a name is known and no fragment tagged "connect"
            // exists yet, so repeated name updates do not stack copies.
            if (name != null && getSupportFragmentManager()
                    .findFragmentByTag("connect") == null) {
                // commitNow puts the fragment in the manager at once, so the tag check above sees
                // it even if another name arrives straight away.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.tab_fragment,
                                FragSession.newInstance(),
                                "connect")
                        .commitNow();
            }
        });
        vModelSession.observeHeartBeat(this, beat -> {
            // A failed beat shows the failure text in opaque red; otherwise the delay message is
            // shown in white.
            if (beat.isFail()) {
                vConnectStatus.setText(getString(R.string.connect_fail));
                vConnectStatus.setTextColor(0xFFDF214D);
            } else {
                vConnectStatus.setText(beat.delayMessage());
                vConnectStatus.setTextColor(0xFFFFFFFF);
            }
        });


    }

    /**
     * Launch helper; the extra key must match the one read in onCreate.
     */
    public static void start(Context context, String sessionRid) {
        Intent intent = new Intent(context, ActivitySession.class);
        intent.putExtra("session-id", sessionRid);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Among several fragments in the container this returns the most recently added one, so an
        // open info panel gets back before FragSession.
        Fragment fragment = fragmentManager.findFragmentById(R.id.tab_fragment);
        // When the fragment consumes back and it is the info panel, the icon returns to info; if
        // the fragment does not consume it, the default back runs.
        if (fragment instanceof BackPressable && ((BackPressable) fragment).onBackPress()) {
            if (fragment instanceof FragmentSessionInfo) {
                vSessionInfo.setImageResource(R.drawable.ic_outline_info_24);
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        // Released before super.onDestroy so the detector stops reporting heights once the
        // activity goes away.
        softInputDetector.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home finishes the activity; every item returns true, so none falls through to the
        // default handling.
        if (itemId == android.R.id.home) finish();
        return true;
    }
}
