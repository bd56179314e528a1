/*
 * Lets the user pick which SMS go into the resource package being edited ("edit.time"). onCreate
 * opens the package and requests READ_SMS. onPermissionsGranted then loads all messages, grouped
 * by InboxFilter, off the main thread into the view model's smsList. Each delivery of that list
 * preselects messages already saved in the package, fills the list for the current filter and
 * updates the selected count. onCountChanged shows that count against the total on the confirm
 * button. InboxFilterPopup changes the filter through setInboxFilter.
 */
package com.quavetia.app.transfer.page.trans.zsms.select;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickDispatcher;
import app.click.ClickHandler;
import app.dialog2.LoadingDialogFragment;
import app.dialog2.MessageDialogFragment;
import app.contactimport.ContactImportLoader;
import app.sms.select.SmsItemCallback;
import app.sms.select.SmsSelectViewModel;
import app.transfer.task.ResourceDir;
import app.transfer.types.InboxFilter;
import app.ui.action.ActionClickListener;
import base.BaseActivity;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import runnable.ActivityRunnable;
import transfer.error.TransException;
import transfer.start.DismissFinishListener;
import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SmsSelectActivity extends BaseActivity {

    public static final int SELECT_CODE = 0;
    public final LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance();
    public final ActivityRunnable dismissRunnable = new ActivityRunnable(this, 7);
    public SmsSelectViewModel viewModel;
    public BindableAdapter<SmsData> adapter;
    public InboxFilterPopup filterPopup;
    public TextView selectSure;
    public Disposable loadTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout must provide the select-all, confirm, operation-bar and recyclerview
        // ids.
        setContentView(R.layout.frag_apk_res_select);
        viewModel = new ViewModelProvider(this).get(SmsSelectViewModel.class);

        TextView selectAll = findViewById(R.id.btn_select_all);
        selectSure = findViewById(R.id.btn_select_sure);
        View filterBar = findViewById(R.id.operation_bar);
        RecyclerView list = findViewById(R.id.recyclerview);
        adapter = new BindableAdapter<>(new SmsItemCallback(this));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerDecoration(0xFFDDDDDD, 30));
        list.setAdapter(adapter);
        filterPopup = new InboxFilterPopup(this, filterBar);
        filterBar.setOnClickListener(new ActionClickListener(this, 18));
        selectAll.setOnClickListener(new ClickDispatcher(this, 16));
        selectSure.setOnClickListener(new ClickHandler(this, 17));
        // smsList fires on each load and again on recreation with the stored map, so onSmsLoaded
        // must tolerate repeated calls.
        viewModel.smsList.observe(this, this::onSmsLoaded);
        viewModel.countEvent.observe(this, this::onCountChanged);
        // The title comes from the filter kept in the model, so a recreated page keeps the chosen
        // filter.
        setTitle(InboxFilterPopup.labelOf(viewModel.inboxFilter));

        // Is -1 when the extra is absent and is passed to ResourceDir.open unchanged.
        long editTime = getIntent().getLongExtra("edit.time", -1);
        try {
            viewModel.resourceDir = ResourceDir.open(editTime);
        } catch (TransException e) {
            // Returning here skips the permission request, so nothing is loaded after this error.
            showError("加载备份数据出错");
            return;
        }
        ArrayList<PermissionItem> permissions = new ArrayList<>();
        permissions.add(new PermissionItem(Manifest.permission.READ_SMS, "短信备份功能，需要读短信权限"));
        // Granted permissions come back through onPermissionsGranted, which starts the load.
        checkPermissions(permissions);
    }

    @Override
    public final void onPermissionsGranted(List<PermissionItem> items) {
        // Skips the load when the model already holds messages from before recreation or a load is
        // still running.
        if (viewModel.smsList.getValue() != null || loadTask != null) return;
        // The dialog is shown at subscription, and doFinally hides it on success, on error or on
        // dispose. The result is cast to the map type that smsList holds.
        loadTask = Single.create(new ContactImportLoader(getContentResolver()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> loadingDialog.show(getSupportFragmentManager(), "loading"))
                .doFinally(loadingDialog::dismiss)
                .subscribe(result -> viewModel.smsList.setValue((Map<InboxFilter, List<SmsData>>) result),
                        error -> showError("加载短信出错"));
    }

    public final void showError(String message) {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L, message);
        // The dismiss listener is attached before show; both the package and the SMS load failures
        // end here.
        dialog.dismissListener = new DismissFinishListener(this, 4);
        dialog.show(getSupportFragmentManager(), "error");
    }

    public final void onSmsLoaded(Map<InboxFilter, List<SmsData>> all) {
        // Seeds the selection only while nothing is selected, so a repeated delivery does not
        // overwrite the user's picks.
        if (viewModel.selectedMap.isEmpty()) {
            HashSet<String> saved = new HashSet<>();
            // Keys of the messages already stored in the package, compared by keyOf on both sides.
            for (SmsData sms : viewModel.resourceDir.getSms()) {
                saved.add(SmsSelectViewModel.keyOf(sms));
            }
            // Only messages in the list for the current filter are matched. A saved message that
            // falls outside that filter is not preselected at this point.
            for (SmsData sms : viewModel.filter(all)) {
                String key = SmsSelectViewModel.keyOf(sms);
                if (saved.contains(key)) viewModel.selectedMap.put(key, sms);
            }
        }
        viewModel.countSelected();
        adapter.setItems(viewModel.filter(all));
        // The count published is the size of selectedMap, across all filters.
        viewModel.countEvent.setValue(viewModel.selectedMap.size());
    }

    public final void onCountChanged(Integer count) {
        Map<InboxFilter, List<SmsData>> all = viewModel.smsList.getValue();
        // The total is the size of the all bucket, or 0 when the map or that bucket is missing.
        int total = all != null && all.get(InboxFilter.all) != null ? all.get(InboxFilter.all).size() : 0;
        // A fixed locale keeps the digits stable; with 3 selected out of 120 messages the inserted
        // text is "3/120".
        selectSure.setText(getString(R.string.tip_confirm_format, String.format(Locale.CHINA, "%d/%d", count, total)));
    }

    public final void setInboxFilter(InboxFilter filter) {
        // Storing the filter in the model lets it survive recreation; the list is rebuilt from the
        // map that was already loaded.
        viewModel.inboxFilter = filter;
        viewModel.countSelected();
        setTitle(InboxFilterPopup.labelOf(filter));
        adapter.setItems(viewModel.filter(viewModel.smsList.getValue()));
    }

    @Override
    public final void onDestroy() {
        // Disposing stops a running load from delivering to this destroyed activity.
        if (loadTask != null) loadTask.dispose();
        super.onDestroy();
    }
}
