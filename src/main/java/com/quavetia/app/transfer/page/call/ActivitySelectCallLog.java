/*
 * Lets the user pick call log entries and hands the picks back to the fragment that started it.
 * Entries load through VModelCallLogSelect only after READ_CALL_LOG is granted via
 * PermissionActivity; a refusal shows a dialog and closes the screen. Selection lives in the view
 * model: row taps, select-200 and select-all toggle it, then the list refreshes and the confirm
 * button shows selected/total. Confirming copies the selection into the static selectedData and
 * finishes with RESULT_OK, and the caller takes it once through getPreSelected.
 */
package com.quavetia.app.transfer.page.call;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavetia.app.base.page.PermissionActivity;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.ui.RecycleViewDivider;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 选择通话记录
 */
public class ActivitySelectCallLog extends PermissionActivity {

    public VModelCallLogSelect vModelCallLogSelect;
    public SimpleAdapter<CallLogInfo> adapter;

    @BindView(R.id.vDataList) public RecyclerView vDataList;
    @BindView(R.id.vSelected200) public TextView vSelected200;
    @BindView(R.id.vSelectedAll) public TextView vSelectedAll;
    @BindView(R.id.vSelectSure) public TextView vSelectSure;

    /**
     * Carries the result back instead of Intent extras; it stays set until getPreSelected clears
     * it.
     */
    public static List<CallLogInfo> selectedData;

    /**
     * The result arrives in the fragment's onActivityResult with this requestCode.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent starter = new Intent(fragment.requireContext(), ActivitySelectCallLog.class);
        fragment.startActivityForResult(starter, requestCode);
    }

    /**
     * Returns the list and clears it, so a second call returns null; it is also null when the user
     * never confirmed.
     */
    public static List<CallLogInfo> getPreSelected() {
        List<CallLogInfo> pre = selectedData;
        selectedData = null;
        return pre;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_call_log);

        // initView has to run before bindModel, because the observers write into the adapter and
        // the bound views.
        this.vModelCallLogSelect = new ViewModelProvider(this).get(VModelCallLogSelect.class);

        initView();
        bindModel();
    }

    public final void initView() {

        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Tapping a row toggles that entry, rebinds only that row and refreshes the count;
        // isSelected is read on every bind so the flag follows the model.
        this.adapter = new SimpleAdapter<CallLogInfo>(new CallLogListViewHolder.Factory() {
            @Override
            public void onClick(int position, CallLogInfo data) {
                vModelCallLogSelect.toggle(data);
                adapter.notifyItemChanged(position);
                updateSelectCount();
            }

            @Override
            public boolean isSelected(CallLogInfo data) {
                return vModelCallLogSelect.isSelected(data);
            }
        });

        vDataList.setLayoutManager(new LinearLayoutManager(this));
        vDataList.setAdapter(adapter);
        vDataList.addItemDecoration(new RecycleViewDivider(0xffdddddd, 30));

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Up finishes the activity, and the item is still passed on to super.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void bindModel() {
        vModelCallLogSelect.observeData(this, new Observer<List<CallLogInfo>>() {
            @Override
            public void onChanged(List<CallLogInfo> data) {
                adapter.setData(data);
                updateSelectCount();
            }
        });

        vModelCallLogSelect.observeSelect200(this, v -> {
            // A null value is shown as not selected.
            vSelected200.setSelected(null == v ? false : v);
        });

        vModelCallLogSelect.observeSelectAll(this, v -> {
            vSelectedAll.setSelected(null == v ? false : v);
        });
    }

    public final void updateSelectCount() {

        // With 3 of 120 entries picked, "3/120" is formatted and inserted into the selectSure
        // string; the fixed locale keeps the digits the same on every device.
        vSelectSure.setText(getString(R.string.selectSure, String.format(Locale.CHINA, "%d/%d", vModelCallLogSelect.selectedCount(), vModelCallLogSelect.totalCount())));
        // Confirm is enabled only with at least one entry picked, and greyed out otherwise.
        final boolean canSure = vModelCallLogSelect.selectedCount() > 0;
        vSelectSure.setEnabled(canSure);
        vSelectSure.setTextColor(canSure ? Color.WHITE : 0xffdddddd);
    }


    @OnClick({R.id.vSelected200, R.id.vSelectedAll, R.id.vSelectSure})
    public void onClickView(View view) {

        final int id = view.getId();
        if (id == R.id.vSelectSure) {

            // A copy is stored, so later changes to the model's selection do not alter the list
            // handed to the caller.
            selectedData = new ArrayList<>(vModelCallLogSelect.selected());

            setResult(RESULT_OK);
            finish();
            return;
        }
        else if (R.id.vSelected200 == id) {
            vModelCallLogSelect.toggle200();
        }
        else if (R.id.vSelectedAll == id) {
            vModelCallLogSelect.toggleAll();
        }

        // The bulk toggles can change any row, so the whole list is rebound rather than a single
        // item.
        adapter.notifyDataSetChanged();
        updateSelectCount();
    }

    @Override
    public void onPermissionOk() {
        // Entries are loaded only here, after the call log permission is granted.
        vModelCallLogSelect.loadData(getContentResolver());
    }

    @Override
    public void onPermissionFail(List<String> forbidPermission) {

        // The activity finishes once the dialog is dismissed, so a refusal always leaves the
        // screen.
        ErrorMessageDialog.create("需要查询通话记录权限", 3000L)
                .setOnDismiss(dialog -> runOnUiThread(exitActivity))
                .show(getSupportFragmentManager(), "tip");
    }

    @Override
    public List<String> needPermission() {
        return Collections.singletonList(Manifest.permission.READ_CALL_LOG);
    }

    public final Runnable exitActivity = ActivitySelectCallLog.this::finish;
}
