/*
 * Hosts the image gallery for one message. It requires a messageId extra and builds a
 * VModelImageShow for that id through ModelFactoryLong, then shows a FragmentImageGrid. Both
 * fragments share this activity-scoped view model. When its preview state turns true, a
 * FragmentImagePreview is added on top under the tag "preview"; when it turns false, that fragment
 * is removed. Back presses go first to the fragment at the top of the container if it implements
 * BackPressable.
 */
package com.quavetia.app.transfer.page.media.gallary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.base.page.fullscreen.BaseActivity;
import com.quavetia.app.base.ui.BackPressable;
import com.quavetia.app.base.ui.bars.StatusBarUtil;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.busyness.UmengStatistic;
import com.quavetia.app.transfer.enums.MessageType;
import com.quavetia.app.transfer.utils.ModelFactoryLong;

import org.jetbrains.annotations.NotNull;

public class ActivityImageGallery extends BaseActivity {

    public VModelImageShow vModelSelectImage;
    public static final String tag = ActivityImageGallery.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // The gallery is locked to portrait, and the screen stays on while it is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_media_gallery_image);

        // -1 is the default for a missing extra; in that case the id is reported and the activity
        // closes before any view model or fragment is created.
        long messageId = getIntent().getLongExtra("messageId", -1);
        if (messageId == -1) {
            UmengStatistic.reportInvalidMessageId(messageId, MessageType.image);
            finish();
            return;
        }

        // The factory is what hands messageId to the view model; the fragments obtain this same
        // instance through the activity scope.
        vModelSelectImage = new ViewModelProvider(this, new ModelFactoryLong(messageId)).get(VModelImageShow.class);

        initView();
        bindModel();
    }

    public final void initView() {
        // replace removes whatever fragment the container already holds before adding the grid.
        FragmentImageGrid fragmentImageGrid = FragmentImageGrid.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.v_image_gallery_fragment_container, fragmentImageGrid, FragmentImageGrid.class.getSimpleName())
                .commit();
    }

    public final void bindModel() {
        vModelSelectImage.observePreviewState(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean previewState) {
                Log.d(tag, "preview state changed: " + previewState);
                FragmentManager fm = getSupportFragmentManager();
                // A null preview state is treated like false.
                if (previewState != null && previewState) {
                    Fragment fragment = fm.findFragmentByTag("preview");
                    // The tag lookup keeps a repeated true from stacking a second preview fragment
                    // on the first.
                    if (fragment == null) {
                        fm.beginTransaction()
                                .add(R.id.v_image_gallery_fragment_container, FragmentImagePreview.newInstance(), "preview")
                                .commit();
                    }
                } else {
                    Fragment fragment = fm.findFragmentByTag("preview");
                    if (fragment != null) {
                        fm.beginTransaction().remove(fragment).commit();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // findFragmentById returns the most recently added fragment in the container, so while the
        // preview is shown it receives back first. Its onBackPress always consumes the event.
        Fragment vCurFragment = getSupportFragmentManager().findFragmentById(R.id.v_image_gallery_fragment_container);
        if (vCurFragment instanceof BackPressable) {
            if (((BackPressable) vCurFragment).onBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Call this to open the gallery; it passes messageId as the extra that onCreate requires.
     */
    public static void start(@NotNull Context context, long messageId) {
        Intent intent = new Intent(context, ActivityImageGallery.class);
        intent.putExtra("messageId", messageId);
        context.startActivity(intent);
    }
}
