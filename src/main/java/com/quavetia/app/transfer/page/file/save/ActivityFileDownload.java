/*
 * Lets the user download and open the files of one session message. onCreate rejects a missing id,
 * then gets two view models through ViewModelProvider so they survive rotation: one keyed by the
 * message id, and a session model keyed by the session id the first reports. initView wires the
 * list and a click callback that opens, ignores or starts a download depending on the row's state.
 * bindModel feeds the model's data, redraws and failures into the screen. Leaving by up or back is
 * refused while any download runs.
 */
package com.quavetia.app.transfer.page.file.save;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavetia.app.base.page.PermissionActivity;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.transfer.bo.file.FileInfo;
import com.quavetia.app.transfer.busyness.UmengStatistic;
import com.quavetia.app.transfer.enums.MessageType;
import com.quavetia.app.transfer.page.session.VModelSession;
import com.quavetia.app.transfer.ui.RecycleViewDivider;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;
import com.quavetia.app.transfer.utils.ModelFactoryLong;
import com.quavetia.app.transfer.utils.ModelFactoryString;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityFileDownload extends PermissionActivity {

    public static void start(Context context, long messageId) {
        Intent intent = new Intent(context, ActivityFileDownload.class);
        intent.putExtra("messageId", messageId);
        context.startActivity(intent);
    }

    public VModelFileDownload vModelFileDownload;
    public VModelSession vModelSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427361);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        long messageId = intent.getLongExtra("messageId", -1);
        // A missing id is reported with MessageType.file before closing, and the return keeps
        // onCreate from building models with it.
        if (messageId == -1) {
            UmengStatistic.reportInvalidMessageId(-1, MessageType.file);
            finish();
            return;
        }

        vModelFileDownload = new ViewModelProvider(this, new ModelFactoryLong(messageId)).get(VModelFileDownload.class);
        // The session model's key comes from the download model, so that model must be created
        // first.
        vModelSession = new ViewModelProvider(this, new ModelFactoryString(vModelFileDownload.getSessionId())).get(VModelSession.class);
        // initView must run before bindModel, because bindModel's observers write to the adapter
        // that initView creates.
        initView();
        bindModel();
    }

    public SimpleAdapter<FileInfo> adapter;
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // While a download runs, up only shows a wait dialog and consumes the event, so the
            // screen stays open.
            if (vModelFileDownload.isDownloading()) {
                ErrorMessageDialog.create("请等待下载完成", -1)
                        .show(getSupportFragmentManager(), "error-tip");
                return true;
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @BindView(2131231402)
    public RecyclerView recyclerView;
    public final void initView() {
        // Fills recyclerView through ActivityFileDownload_ViewBinding, so this must run before
        // recyclerView is used below.
        ButterKnife.bind(this);
        recyclerView.addItemDecoration(new RecycleViewDivider(0xffe8e8e8));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new SimpleAdapter<>(new FileSaveHolder.Factory() {
            @Override
            public void onClick(int position, FileInfo info) {
                // A non-empty store path means the file is saved, so a click opens it. A click on
                // a row that is still downloading is only logged, so the same file is not started
                // again from here.
                if (!TextUtils.isEmpty(info.getStorePath())){
                    File file = new File(info.getStorePath());
                    openFile(file);
                } else if (vModelFileDownload.isDownloading(info)) {
                    Log.d("ActivityFileDownload", info.getName() + " is downloading.");
                } else {
                    // The model runs the download; bindModel redraws rows and shows a failure on
                    // whichever screen is current, so a rotation keeps both.
                    vModelFileDownload.start(vModelSession, info);
                }
            }

            @Override
            public boolean isDownloading(FileInfo data) {
                return vModelFileDownload.isDownloading(data);
            }

            @Override
            public float downloadProgress(FileInfo data) {
                return vModelFileDownload.downloadProgress(data);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public final void bindModel() {
        vModelFileDownload.observeDataLoad(this, (Observer<List<FileInfo>>) fileInfos -> {
            adapter.setData(fileInfos);
        });
        // Any change redraws every row, so bound rows re-read their state and progress from the
        // model.
        vModelFileDownload.changed.observe(this, info -> adapter.notifyDataSetChanged());
        vModelFileDownload.failed.observe(this, failed -> {
            // LiveData hands its last value to a new observer, so a stale true would reshow the
            // dialog after a rotation. Resetting it to false first makes each failure show once.
            if (!Boolean.TRUE.equals(failed)) return;
            vModelFileDownload.failed.setValue(false);
            ErrorMessageDialog.create("下载失败", -1).show(getSupportFragmentManager(), "error-tip");
        });
    }

    @NonNull
    @Override
    public List<String> needPermission() {
        List<String> permission = new ArrayList<>();
        permission.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permission.add("android.permission.READ_EXTERNAL_STORAGE");
        return permission;
    }

    @Override
    public void onPermissionFail(List<String> noPassList) {
        // Dismissing this dialog finishes the activity, since files cannot be saved without
        // storage access.
        ErrorMessageDialog.create("保存文件，需要读写存储权限", -1)
                .setOnDismiss(v -> ActivityFileDownload.this.finish())
                .show(getSupportFragmentManager(), "permission-tip");
    }

    @Override
    public void onPermissionOk() {
    }

    public final void openFile(File file) {

        // The authority must match a FileProvider declared for this package, and the file must lie
        // under its configured paths, otherwise getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(this,
                getPackageName() + ".fileprovider", file);

        Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This grant lets the receiving app read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The dialog names the text after the last dot, so "notes.pdf" gives "pdf" and a name
            // with no dot is shown whole. A name made only of dots splits to nothing and gets the
            // generic message.
            String[] split = file.getName().split("\\.");
            if (split.length > 0) {
                ErrorMessageDialog.create("未找到打开 " + split[split.length - 1] + " 文件的应用", -1)
                        .show(getSupportFragmentManager(), "error-tip");
            } else {
                ErrorMessageDialog.create("未找到打开文件的应用", -1)
                        .show(getSupportFragmentManager(), "error-tip");
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while any download is running, the same guard the up arrow uses.
        if (vModelFileDownload.isDownloading()) {
            ErrorMessageDialog.create("请在下载完成后退出", -1)
                    .show(getSupportFragmentManager(), "error-tip");
            return;
        }
        super.onBackPressed();
    }
}
