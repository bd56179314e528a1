/*
 * Shows the contacts of one transfer task in a RecyclerView. onCreate opens the task named by the
 * "task.id" argument and copies its contacts into a fragment-scoped ContactViewModel. When the
 * host is a ContactTransActivity, onCreate also subscribes to that activity's load observable.
 * onViewCreated builds the list and observes contactsData, and onDestroy disposes the
 * subscription. ContactListAdapter gives each row holder a reference back to this fragment, which
 * is how rows read the view model's selection.
 */
package app.contact;

import app.binding.CallLogListBinding;
import app.dialog2.MessageDialogFragment;
import app.session2.ResultDispatcher;
import app.session2.TaskDispatcher;
import app.transfer.callback.TaskCallback;
import transfer.start.DismissFinishListener;
import app.transfer.task.TransTaskDir;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.disposables.Disposable;
import transfer.error.TransException;
import ui.decoration.BindableAdapter;
import android.content.Context;

/**
 * contact list of a transfer task
 * */
public class ContactListFragment extends Fragment {
    /**
     * Set in a static block rather than inline, so it is not a compile-time constant and reading
     * it from another class runs this class's initialization.
     */
    public static final int INIT_MARKER;
    public CallLogListBinding binding;
    public ContactViewModel viewModel;
    public Disposable subscription;
    public BindableAdapter<Contact> adapter;

    static {
        INIT_MARKER = 0;
    }

    public ContactListFragment() {
        super(R.layout.frag_list_and_status);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A fragment created without arguments fails here with a NullPointerException before any
        // view model work.
        Objects.requireNonNull(args);
        // The value is -1 when the argument is absent, and it goes to TransTaskDir.open unchanged.
        long taskId = args.getLong("task.id", -1);

        viewModel = new ViewModelProvider(this).get(ContactViewModel.class);
        try {
            viewModel.taskData = TransTaskDir.open(taskId);
            ArrayList contacts = viewModel.contacts;
            // The view model outlives configuration changes while onCreate runs again, so clearing
            // first keeps a refill from doubling the list.
            contacts.clear();
            contacts.addAll(viewModel.taskData.resource.getContacts());
        } catch (TransException e) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L, "加载备份数据出错");
            dialog.dismissListener = new DismissFinishListener(this, 3);
            dialog.show(getParentFragmentManager(), "error");
            // Returning here leaves subscription null, so no load callbacks are registered for a
            // task that could not be opened.
            return;
        }
        FragmentActivity host = getActivity();
        ContactTransActivity transActivity = host instanceof ContactTransActivity ? (ContactTransActivity) host: null;
        if (transActivity != null) {
            // TaskCallback receives each emitted item and ResultDispatcher receives the error;
            // both are bound to this fragment.
            subscription = transActivity.createLoadObservable().subscribe(new TaskCallback(this, 23), new ResultDispatcher(this, 15));
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        binding = CallLogListBinding.bind(view);
        ContactListAdapter adapterCallback = new ContactListAdapter(this);
        adapter = new BindableAdapter<>(adapterCallback);

        RecyclerView recyclerView = (RecyclerView) binding.recyclerView;
        // The returned context is not used.
        Context context = requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) binding.recyclerView).setAdapter(adapter);
        binding.statusView.setVisibility(View.GONE);
        ((FrameLayout) binding.statusFrame).setVisibility(View.GONE);

        MutableLiveData<List<Contact>> data = viewModel.contactsData;
        TaskDispatcher dispatcher = new TaskDispatcher(this, 18);
        // Using the view lifecycle owner ties updates to the fragment's view; each new list goes to the
        // dispatcher.
        data.observe(getViewLifecycleOwner(), dispatcher);
    }

    @Override
    public final void onDestroy() {
        // The check skips a null subscription, left by a failed load or another host activity, and
        // avoids disposing twice.
        if (subscription != null && !subscription.isDisposed()){
            subscription.dispose();
        }
        // Flags the lifecycle call as handled, as the base implementation does.
        super.onDestroy();
    }
}
