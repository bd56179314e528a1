/*
 * Shows the call-log records carried by one session message and imports the ones not yet stored on
 * the device. The launching intent must carry a messageId. onCreate builds the view model for that
 * id, initView wires the list and the import button, and bindModel feeds loaded records into the
 * adapter. Pressing the button asks the view model for an import Single, shows a loading dialog
 * until it ends, then refreshes the button and the rows; disposables holds the running import so
 * onDestroy can drop it. Read and write call-log permissions are requested, and refusing them
 * closes the screen.
 */
package com.quavetia.app.transfer.page.call.save;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.base.page.PermissionActivity;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.ui.SimpleLoadingDialog;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.busyness.UmengStatistic;
import com.quavetia.app.transfer.enums.MessageType;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;
import com.quavetia.app.transfer.utils.ModelFactoryLong;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ActivitySaveCallLog extends PermissionActivity {
    public VModelSaveCallLog vModelSaveCallLog;
    public RecyclerView vCallLogList;
    public final SimpleLoadingDialog dialogLoading = SimpleLoadingDialog.create();
    public SimpleAdapter<CallLogInfo> adapter;
    public TextView vImportBtn;
    /**
     * Holds each import subscription so onDestroy can dispose it and no result callback reaches a
     * destroyed activity's views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427373);
        // -1 is also the default for a missing extra, so an absent id and an explicit -1 both take
        // the early exit.
        long messageId = getIntent().getLongExtra("messageId", -1);
        if (messageId == -1) {
            // finish() only schedules closing, so the report below still runs; the return keeps
            // the rest of setup from running without a valid id.
            finish();
            UmengStatistic.reportInvalidMessageId(messageId, MessageType.callLog);
            return;
        }
        // ViewModelProvider keeps the same view model across configuration changes; the factory
        // receives the message id to construct it.
        vModelSaveCallLog = new ViewModelProvider(this, new ModelFactoryLong(messageId)).get(VModelSaveCallLog.class);
        // initView must run before bindModel, because the observer writes into adapter and
        // vImportBtn, which initView creates.
        initView();
        bindModel();
    }

    @Override
    public List<String> needPermission() {
        List<String> ret = new ArrayList<>();
        ret.add(Manifest.permission.READ_CALL_LOG);
        ret.add(Manifest.permission.WRITE_CALL_LOG);
        return ret;
    }

    @Override
    public void onPermissionOk() {
    }

    @Override
    public void onPermissionFail(List<String> failList) {
        // Any refused permission shows this dialog, and the activity closes once the dialog is
        // dismissed.
        ErrorMessageDialog.create("保存通话记录，需要读写通话记录权限", -1L)
                .setOnDismiss(di -> finish())
                .show(getSupportFragmentManager(), "permission-tip");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    public final void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        vCallLogList = findViewById(R.id.recycle_view);

        adapter = new SimpleAdapter<>(new CallLogSaveHolder.Factory() {
            @Override
            public boolean hasImport(CallLogInfo data) {
                // A record counts as already imported once it carries a non-empty store URI; the
                // holder uses this to show its saved flag.
                return !TextUtils.isEmpty(data.getStoreUri());
            }
        });

        vCallLogList.setLayoutManager(new LinearLayoutManager(this));
        vCallLogList.setAdapter(adapter);

        vImportBtn = findViewById(R.id.import_btn);
        vImportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentResolver resolver = getContentResolver();
                Single<Integer> single = vModelSaveCallLog.startImport(resolver);
                // A null Single means the view model started no import, so no loading dialog is
                // shown.
                if (single == null) return;
                dialogLoading.show(getSupportFragmentManager(), "loading");
                // doOnTerminate dismisses the loading dialog on both success and error, before
                // either consumer below runs.
                disposables.add(single
                        .doOnTerminate(dialogLoading::dismiss)
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                // The emitted Integer is unused; the button is recomputed from the
                                // view model's unimported count, and every row is rebound so newly
                                // stored records show their saved flag.
                                updateBottom();
                                adapter.notifyDataSetChanged();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any error shows the same import-failed dialog; the throwable
                                // itself is not displayed.
                                ErrorMessageDialog.create("导入失败", 0)
                                        .show(getSupportFragmentManager(), "tip");
                            }
                        }));
            }
        });
    }

    public final void bindModel() {
        vModelSaveCallLog.observeDataLoad(this, new Observer<List<CallLogInfo>>() {
            @Override
            public void onChanged(List<CallLogInfo> data) {
                // Runs on each new list from the view model; updateBottom follows so the button
                // reflects the new records.
                adapter.setData(data);
                updateBottom();
            }
        });
    }

    public final void updateBottom() {
        // For example, 3 unimported records enable the button with 3 in its text; 0, or any
        // negative value, disables it and shows the all-finished text.
        final int count = vModelSaveCallLog.getUnImportCount();
        if (count > 0) {
            vImportBtn.setEnabled(true);
            vImportBtn.setText(getString(R.string.call_log_import, count));
        } else {
            vImportBtn.setEnabled(false);
            vImportBtn.setText(getString(R.string.call_import_all_finished));
        }
    }

    /**
     * The id passed here is stored under the same key that onCreate reads back.
     */
    public static void start(Context context, long messageId) {
        Intent intent = new Intent(context, ActivitySaveCallLog.class);
        intent.putExtra("messageId", messageId);
        context.startActivity(intent);
    }
}
