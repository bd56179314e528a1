/*
 * Lets the user pick contacts for a backup and writes the choice back to that backup. onCreate
 * opens the backup named by the "edit.time" argument, preloads its saved contacts as the
 * selection, and subscribes to the host activity's load observable. Loaded lists flow through
 * ContactListObserver into the view model and then into the adapter. Both buttons share one click
 * handler: one toggles select-all, the other sorts the selection, writes it as JSON lines with
 * updated metadata, and finishes the activity with RESULT_OK. The view model owns the list, the
 * selection and the open backup, so they survive re-creation.
 */
package app.contact2;

import app.binding.CallLogListBinding;
import app.dialog2.MessageDialogFragment;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;
import app.util.FileUtils;
import app.util.PinyinComparator;
import app.transfer.TransferTask;
import transfer.error.TransException;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import ui.decoration.BindableAdapter;
import android.content.Context;
import io.reactivex.disposables.Disposable;

public class ContactSelectFragment extends Fragment {
    //region 属性
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Set in onViewCreated; updateSelectionState reads it, so that method must not run before the
     * view exists.
     */
    public CallLogListBinding binding;

    /**
     * Holds the contact list, the selected set and the open backup; view holders and both
     * observers reach them through this field.
     */
    public ContactSelectViewModel viewModel;
    public BindableAdapter<Contact> adapter;

    /**
     * Subscription to the contact load, disposed in onDestroy so a late result is not delivered to
     * a destroyed fragment.
     */
    public Disposable loadDisposable;
    //endregion

    //region lifecycle-method
    public ContactSelectFragment() {
        super(R.layout.frag_list_and_status);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // 加载界面参数
        Bundle args = Objects.requireNonNull(this.getArguments());
        // A missing argument gives -1, which is passed to ResourceDir.open unchanged.
        long editId = args.getLong("edit.time", -1);

        // Scoped to this fragment, so the instance and its backup outlive configuration changes.
        viewModel = new ViewModelProvider(this).get(ContactSelectViewModel.class);
        try {
            // Opens and preloads only once per view model; after re-creation the existing
            // selection is kept rather than reset to the saved contacts.
            if (viewModel.backup == null) {
                ResourceDir backup = viewModel.backup = ResourceDir.open(editId);
                viewModel.selectedContacts.addAll(backup.getContacts());
            }
        } catch (TransException e) {
            // On a load error, shows a message and finishes the activity once the dialog is
            // dismissed; the early return skips subscribing to the contact load.
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L, "加载备份数据出错");
            dialog.dismissListener = di -> this.getActivity().finish();
            dialog.show(this.getParentFragmentManager(), "error");
            return;
        }

        Activity activity = this.getActivity();
        ContactTransActivity contactActivity = null;
        if (activity instanceof ContactTransActivity) {
            contactActivity = (ContactTransActivity) activity;
        }
        // Loading only starts when the host is ContactTransActivity, and a load error finishes the
        // activity.
        if (null != contactActivity) {
            this.loadDisposable = contactActivity.createLoadObservable()
                .subscribe(new ContactListObserver(this), error -> this.getActivity().finish());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        binding = CallLogListBinding.bind(view);

        // The host carries this fragment so each ContactViewHolder can reach viewModel and
        // updateSelectionState.
        ContactSelectAdapterHost adapterHost = new ContactSelectAdapterHost(this);
        adapter = new BindableAdapter<>(adapterHost);
        RecyclerView rv = (RecyclerView) binding.recyclerView;

        Context context = this.requireContext();
        // 1: vertical orientation
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // LinearLayoutManager defaults to a vertical list.
        rv.setLayoutManager(linearLayoutManager);
        ((RecyclerView) binding.recyclerView).setAdapter(adapter);


        // Both buttons go to one handler, which branches on the view id.
        binding.btnSelectAll.setOnClickListener(v -> onSelectButtonClick(v));
        ((TextView) binding.btnSelectSure).setOnClickListener(v -> onSelectButtonClick(v));

        // Observing with the view lifecycle owner stops updates when the view is destroyed while
        // the fragment lives on; each new list replaces the adapter items.
        viewModel.contacts.observe(getViewLifecycleOwner(), new ContactListObserver(this));
    }

    @Override
    public void onDestroy() {
        // Guarded because no subscription is made when the backup fails to load or the host is
        // another activity.
        if (null != this.loadDisposable && !this.loadDisposable.isDisposed()) {
            this.loadDisposable.dispose();
        }
        super.onDestroy();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void onSelectButtonClick(View v) {
        int id = v.getId();
        // Toggle: when the selection count is at least the list size, the selection is cleared;
        // otherwise it is replaced with the whole list. With 3 of 5 selected, all 5 become
        // selected; with 5 of 5, all are cleared; an empty list counts as all selected.
        if (R.id.btn_select_all==id) {
            int selectedCount = viewModel.selectedContacts.size();
            LiveData<List<Contact>> contactsData = viewModel.contacts;
            List<Contact> all = contactsData.getValue();
            boolean allSelected = selectedCount >= (all != null ? all.size() : 0);
            ConcurrentLinkedQueue<Contact> selected = viewModel.selectedContacts;
            if (allSelected) {
                selected.clear();
            } else {
                List<Contact> current = contactsData.getValue();
                if (current != null) {
                    selected.clear();
                    selected.addAll(current);
                }
            }
            // Rebinds every row so the check marks, which bind reads from the selection, match the
            // new state.
            adapter.notifyDataSetChanged();
            updateSelectionState();
        }
        else if (R.id.btn_select_sure==id) {
            // Copies the queue into a list so it can be sorted. Ordering uses the pinyin of each
            // display name's first character, and the stable sort keeps ties in queue order.
            ArrayList<Contact> selection = new ArrayList<>(viewModel.selectedContacts);
            PinyinComparator pinyinComparator = new PinyinComparator();
            Collections.sort(selection,
                    (first, second) -> pinyinComparator.compare(first.getDisplayName(), second.getDisplayName()));

            // 保存选中的联系人到备份目录
            ResourceDir backup = viewModel.backup;
            // Rewrites the contact list file with one JSON object per line, in sorted order,
            // replacing its previous content.
            backup.contacts = selection;
            File file = backup.listFile(TransferType.contact);
            ArrayList<String> lines = new ArrayList<>(selection.size());
            for (Contact contact : selection) {
                lines.add(ResourceDir.gson.toJson(contact));
            }
            FileUtils.writeLines(file, lines);
            // Metadata is updated only when the backup already has a contact entry. Meta size is
            // the written file's length, extra size is zero, and a cost time is set only when at
            // least one contact was chosen.
            TransData data = backup.meta.getData(TransferType.contact);
            if (data != null) {
                int size = selection.size();
                data.setCount(size);
                data.setMetaSize(file.length());
                data.setExtraSize(0L);
                data.setCostTime(size != 0 ? TransferTask.estimateTimeout(0L) : 0L);
                backup.saveMeta();
            }

            // The result is set and the activity finished only when the host is
            // ContactTransActivity.
            Activity activity = this.getActivity();
            if (activity instanceof ContactTransActivity) {
                ((ContactTransActivity)activity).setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }
    //endregion

    //region private/helper method

    public final void updateSelectionState() {
        // Shows selected/total on the confirm button; for example, 2 of 7 gives "2/7", wrapped in
        // the tip_confirm_format string. A null list counts as 0.
        int n = viewModel.selectedContacts.size();
        List<Contact> contacts = viewModel.contacts.getValue();
        int all = contacts!=null ? contacts.size(): 0;

        TextView tvCount = (TextView) binding.btnSelectSure;
        String tip = String.format(Locale.CHINA, "%d/%d",n, all);
        tip = getResources().getString(R.string.tip_confirm_format, new Object[] {tip});
        tvCount.setText(tip);
        // Once every contact is selected, or the list is empty, the select-all button offers to
        // cancel instead, matching the toggle in onSelectButtonClick.
        binding.btnSelectAll.setText(getString(n>=all?R.string.select_all_cancel:R.string.select_all));
    }
    //endregion
}
