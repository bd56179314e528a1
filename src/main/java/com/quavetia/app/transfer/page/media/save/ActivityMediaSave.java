/*
 * Runs the screen for saving one message's media. It reads the message id from the launching
 * intent and builds a save view model keyed by that id. It then builds a session view model keyed
 * by the session id the save model reports, and places the grid fragment in the single container.
 * As the save model's preview state flips, a preview fragment is added over the grid or removed.
 * Back presses go first to the fragment on top of the container, and a refused storage permission
 * leads to the app's settings page.
 */
package com.quavetia.app.transfer.page.media.save;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.base.page.PermissionBaseActivity;
import com.quavetia.app.base.ui.BackPressable;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.ui.bars.StatusBarUtil;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.busyness.UmengStatistic;
import com.quavetia.app.transfer.enums.MessageType;
import com.quavetia.app.transfer.page.session.VModelSession;
import com.quavetia.app.transfer.utils.ModelFactoryLong;
import com.quavetia.app.transfer.utils.ModelFactoryString;

import java.util.ArrayList;
import java.util.List;

public class ActivityMediaSave extends PermissionBaseActivity {

    /**
     * Both models are created here with factories; the fragments fetch them by class from this
     * activity's ViewModelStore with no factory, so they get these same instances.
     */
    public VModelMediaSave vModelMediaSave;
    public VModelSession   vModelSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 设置保持常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_save_media);
        // -1 is the default when the extra is absent, so a launch without a message id takes the
        // branch below.
        long messageId = getIntent().getLongExtra("messageId", -1);
        if (messageId == -1) {
            // The return after finish() keeps the code below from running, so no view models or
            // views are built for a missing id.
            UmengStatistic.reportInvalidMessageId(messageId, MessageType.image);
            finish();
            return;
        }
        // The factory is used only when the activity's store has no instance yet; on recreation
        // the existing model comes back and the factory's id is ignored.
        vModelMediaSave =
            new ViewModelProvider(this, new ModelFactoryLong(messageId)).get(VModelMediaSave.class);
        // This must follow the line above, because the session id comes from the save model.
        vModelSession = new ViewModelProvider(this,
            new ModelFactoryString(vModelMediaSave.getSessionId()))
            .get(VModelSession.class);
        // The grid is placed before the observer is bound, so a preview added by the observer
        // lands above the grid in the same container.
        initView();
        bindModel();
    }

    @Override
    public List<String> needPermission() {
        List<String> needPermission = new ArrayList<>();
        needPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        needPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return needPermission;
    }

    @Override
    public void onPermissionOk() {

    }

    @Override
    public void onPermissionFail(List<String> pers) {
        // Dismissing the dialog sends the user to the app's settings page through the base
        // activity.
        ErrorMessageDialog.create("需要存储权限", 3000)
            .setOnDismiss((dialog) -> ActivityMediaSave.super.goAppDetailsSetting())
            .show(getSupportFragmentManager(), "tip");
    }

    public final void initView() {
        // replace() clears whatever sits in the container, so the grid is the only fragment there
        // when it starts.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.v_fragment,
                MediaGridFragment.newInstance(),
                "ImageDownGridFragment").commit();
    }

    public final void bindModel() {

        // 根据预览状态显示或移除预览页
        vModelMediaSave.observePreviewState(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPreview) {
                FragmentManager fm = getSupportFragmentManager();
                if (isPreview != null && isPreview) {
                    if (fm.findFragmentByTag("preview") == null) {
                        fm.beginTransaction()
                            .add(R.id.v_fragment,
                                SaveMediaPreviewFragment.newInstance(),
                                "preview")
                            .commit();
                    }
                } else {
                    Fragment previewFragment = fm.findFragmentByTag("preview");
                    if (previewFragment != null) {
                        fm.beginTransaction()
                            .remove(previewFragment)
                            .commit();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The container holds the grid and, while previewing, the preview above it. The fragment
        // found here is the one on top, so the preview gets the back press first when it is shown.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.v_fragment);
        if (fragment instanceof BackPressable) {
            boolean handle = ((BackPressable) fragment).onBackPress();
            // true means the fragment consumed the press, so the activity stays open.
            if (handle) return;
        }
        super.onBackPressed();
    }



    /**
     * Every caller must pass a real id, because -1 is read as a missing id and closes the screen
     * at once.
     */
    public static void start(Context context, long messageId) {
        Intent intent = new Intent(context, ActivityMediaSave.class);
        intent.putExtra("messageId", messageId);
        context.startActivity(intent);
    }

}
