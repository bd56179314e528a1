/*
 * Lets the user pick contacts and hands the picked ones back to the calling fragment. Loading
 * starts only after the contact permissions are granted. SelectVModel then loads from the content
 * resolver. Its data observer fills the list adapter and refreshes the counters, and its load
 * state shows or hides the loading dialog. Tapping a row toggles that contact in the model and
 * redraws the row. Confirming puts the selection in the static resultStore, sets RESULT_OK and
 * finishes, and the caller takes it once with consumeResult.
 */
package com.quavetia.app.transfer.page.contact.select;

import android.content.Intent;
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
import com.quavetia.app.base.ui.SimpleLoadingDialog;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import app.transfer.types.LoadState;
import com.quavetia.app.transfer.page.contact.select.adapter.ContactSelectViewHolder;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityContactSelector extends PermissionActivity {

    // Selected contacts handed back to the caller, taken once via consumeResult()
    public static List<Contact> resultStore;
    @BindView(R.id.contactList)
    public RecyclerView contactList;
    @BindView(R.id.vSelectAll)
    public TextView vSelectAll;
    @BindView(R.id.vSelectSure)
    public TextView vSelectSure;
    /**
     * One dialog instance is reused for every loading phase, so the load-state observer checks
     * isAdded before it shows or dismisses it.
     */
    public final SimpleLoadingDialog dialogLoading =
        SimpleLoadingDialog.create();
    /**
     * The guard keeps finish from being called again when the denial dialog is dismissed after the
     * activity is already closing.
     */
    public final Runnable exitActivity = () -> {
        if (!isFinishing() && !isDestroyed()) finish();
    };
    public SelectVModel selectVModel;
    public SimpleAdapter<Contact> contactListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears a selection left by an earlier run, so a caller cannot read stale contacts from
        // this one.
        resultStore = null;
        setContentView(2131427374);
        // Scoping the model to this activity lets the selection survive a configuration change.
        selectVModel =
            new ViewModelProvider(this).get(SelectVModel.class);
        // initView must run before bindModel, because the observers use contactListAdapter and the
        // bound TextViews.
        initView();
        bindModel();
    }

    @Override
    public List<String> needPermission() {
        List<String> list = new ArrayList<>();
        list.add("android.permission.READ_CONTACTS");
        list.add("android.permission.WRITE_CONTACTS");
        return list;
    }

    @Override
    public void onPermissionOk() {
        loadData();
    }

    @Override
    public void onPermissionFail(List<String> deniedPermissions) {
        // The error dialog stays for 3000 ms, and dismissing it closes the activity. The selector
        // cannot be used without the permissions.
        ErrorMessageDialog
            .create("\u9700\u8981\u8bfb\u8054\u7cfb\u4eba\u6743\u9650", 3000L)
            .setOnDismiss(dialog -> runOnUiThread(exitActivity))
            .show(getSupportFragmentManager(), "tip");
    }

    public final void initView() {
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) actionBar.setDisplayHomeAsUpEnabled(true);

        // The factory doubles as the row callback. A click toggles the contact in the model,
        // redraws only that row and refreshes the counters, and isSelected lets each row read the
        // model when it binds.
        contactListAdapter = new SimpleAdapter<>(
            new ContactSelectViewHolder.Factory() {
                @Override
                public void onClick(int position,
                                    Contact data) {
                    selectVModel.toggle(data);
                    contactListAdapter.notifyItemChanged(position);
                    updateSelectState();
                }
                @Override
                public boolean isSelected(Contact data) {
                    return selectVModel.isSelected(data);
                }
            });
        contactList.setLayoutManager(
            new LinearLayoutManager(this));
        contactList.setAdapter(contactListAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menu) {
        switch (menu.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no menu item reaches the superclass handler.
        return true;
    }

    public final void bindModel() {
        selectVModel.observeData(this, new Observer<List<Contact>>() {
            @Override
            public void onChanged(List<Contact> conversations) {
                contactListAdapter.setData(conversations);
                updateSelectState();
            }
        });
        selectVModel.loadState.observe(this, new Observer<LoadState>() {
            @Override
            public void onChanged(LoadState loadState) {
                // Any state other than loading or loadSuccess leaves the dialog as it is.
                if (LoadState.loading.equals(loadState)) {
                    if (!dialogLoading.isAdded()) {
                        dialogLoading.show(getSupportFragmentManager(),
                            "loading");
                    }
                } else if (LoadState.loadSuccess.equals(loadState)) {
                    if (dialogLoading.isAdded()) {
                        dialogLoading.dismiss();
                    }
                }
            }
        });
    }

    public final void updateSelectState() {
        int selected = selectVModel.selectedCount();
        int total = selectVModel.totalCount();
        // With 3 of 10 selected the label gets "3/10". The button is enabled and white, while 0
        // selected makes it disabled and grey.
        vSelectSure.setText(getString(2131820811,
            String.format(Locale.CHINA, "%d/%d", selected, total)));
        vSelectSure.setEnabled(selected > 0);
        vSelectSure.setTextColor(selected > 0 ? 0xffffffff : 0xffdddddd);
        // Label toggles between "select all" and "cancel select all"
        vSelectAll.setText(getString(
            selected >= total ?
                2131820743 :
                2131820742));
    }

    public final void loadData() {
        selectVModel.loadData(getContentResolver());
    }

    @OnClick({R.id.vSelectAll, R.id.vSelectSure})
    public void onClick(View v) {
        if (v.getId() == R.id.vSelectAll) {
            selectVModel.toggleSelectAll();
            // Select-all can change the mark on every row, so the whole list is redrawn instead of
            // a single item.
            contactListAdapter.notifyDataSetChanged();
            updateSelectState();
        } else if (v.getId() == R.id.vSelectSure) {
            // The result is stored before finish, so it is already set when the caller's result
            // callback runs.
            resultStore = selectVModel.getSelected();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Returns the stored selection and clears it, so a second call returns null. It is also null
     * when the user left without confirming.
     */
    public static List<Contact> consumeResult() {
        List<Contact> conversations = resultStore;
        resultStore = null;
        return conversations;
    }

    /**
     * The request code comes back with the result, letting the fragment tell this selector apart
     * from its other requests.
     */
    public static void start(Fragment fragment, int code) {
        Intent intent = new Intent(fragment.requireContext(),
            ActivityContactSelector.class);
        fragment.startActivityForResult(intent, code);
    }

}
