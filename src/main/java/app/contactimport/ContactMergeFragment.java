/*
 * Shows the mergeContacts list from the shared ContactInstallViewModel as a selectable list, with
 * a commit button whose label shows how many items are selected out of the total. onCreate gets
 * both view models from the activity's provider. onViewCreated depends on those view models, so it
 * must run after onCreate. Each new mergeContacts value replaces the adapter items and refreshes
 * the label through updateCount. Rows are created by MergeSelectCreator, which keeps a reference
 * to this fragment, and button taps go to commitListener.
 */
package app.contactimport;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.action.ActionClickListener;
import app.binding.ContactMergeBinding;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import ui.decoration.BindableAdapter;
import ui.decoration.ColorDividerDecoration;
import androidx.viewbinding.ViewBindings;

import java.util.List;
import java.util.Locale;

public class ContactMergeFragment extends Fragment {

    /**
     * Rebuilt on each onViewCreated; its items are set only by the mergeContacts observer.
     */
    public BindableAdapter<SelectData<Contact.MergeContact>> adapter;

    public ContactInstallViewModel viewModel;
    public ImportViewModel importViewModel;

    /**
     * Null until onViewCreated finds both child views, and updateCount dereferences it, so calling
     * updateCount earlier throws.
     */
    public ContactMergeBinding binding;


    public ContactMergeFragment() {
        super(R.layout.frag_contact_install_merge);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both view models come from a provider over requireActivity(), so fragments whose requireActivity() returns the same
        // owner share these instances.
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        this.viewModel = provider.get(ContactInstallViewModel.class);
        this.importViewModel = provider.get(ImportViewModel.class);
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Holds the ID being looked up, so the exception at the end names the first absent view:
        // btn_commit if that is missing, otherwise contact_import_merge.
        int missingId = R.id.btn_commit;
        TextView btnCommit = (TextView) ViewBindings.findChildViewById(view, R.id.btn_commit);
        if (btnCommit != null) {
            missingId = R.id.contact_import_merge;
            RecyclerView mergeList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.contact_import_merge);
            if (mergeList != null) {
                // The root view is cast to RelativeLayout, so a layout with any other root type
                // throws ClassCastException here.
                binding = new ContactMergeBinding((RelativeLayout) view, btnCommit, mergeList);

                int dimen = requireContext().getResources().getDimensionPixelSize(R.dimen.dp1);

                ((TextView) binding.btnCommit).setOnClickListener(commitListener);

                MergeSelectCreator creator = new MergeSelectCreator(this);
                adapter = new BindableAdapter<>(creator);
                RecyclerView list = (RecyclerView) binding.contactImportMerge;
                // Orientation 1 is LinearLayoutManager.VERTICAL, and the layout is not reversed.
                list.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
                ((RecyclerView) binding.contactImportMerge).setAdapter(adapter);
                ((RecyclerView) binding.contactImportMerge).addItemDecoration(new ColorDividerDecoration(dimen * 60));

                // The observer is bound to the view lifecycle, so a recreated view registers a
                // fresh observer and the old one stops receiving values.
                this.viewModel.mergeContacts.observe(getViewLifecycleOwner(),
                        selectData -> {
                            adapter.setItems(selectData);
                            updateCount();
                        });
                return;
            }
        }
        // Reached only when one of the findChildViewById calls returned null.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }



    /**
     * The label reads selected over total; with 5 items and 2 selected it shows 2 / 5, and a null
     * list counts as 0. Locale.CHINA fixes the digit formatting.
     */
    public final void updateCount() {
        int size = 0;
        List<SelectData<Contact.MergeContact>> value = viewModel.mergeContacts.getValue();
        if (value != null) size = value.size();
        ((TextView) binding.btnCommit).setText(String.format(Locale.CHINA, "合并到本机 ( %d / %d )",
                viewModel.getMergeSelected().size(), size));
    }

    /**
     * Created during construction, before onViewCreated attaches it to the button, and it receives
     * this fragment before the constructor has finished.
     */
    public final ActionClickListener commitListener = new ActionClickListener(this, 11);
}
