/*
 * Shows the newContacts list from the shared ContactInstallViewModel with toggleable rows and a
 * save button labelled with the selected-of-total count. onCreate fetches both view models from
 * the activity's provider, and onViewCreated relies on them being set first. Every newContacts
 * value replaces the adapter items and refreshes the label. ContactNewSelectCallback toggles a row
 * and calls back into adapter and updateCount, so both must exist before the first tap.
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

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import ui.decoration.BindableAdapter;
import ui.decoration.ColorDividerDecoration;
import androidx.viewbinding.ViewBindings;
import app.click.ClickHandler;
import views.ViewGroupBinding;

import java.util.List;
import java.util.Locale;

public class ContactNewFragment extends Fragment {

    /**
     * Null until onViewCreated has found both btn_commit and contact_import_news.
     */
    public ViewGroupBinding binding;
    public ContactInstallViewModel viewModel;
    public BindableAdapter<SelectData<Contact>> adapter;
    public ImportViewModel importViewModel;

    public ContactNewFragment() {
        super(R.layout.frag_contact_install_new);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared with fragments whose requireActivity() returns the same owner.
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        this.viewModel = provider.get(ContactInstallViewModel.class);
        this.importViewModel = provider.get(ImportViewModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Tracks which lookup is in progress, so the thrown message names the first view that is
        // absent.
        int missingId = R.id.btn_commit;
        TextView btnCommit = (TextView) ViewBindings.findChildViewById(view, R.id.btn_commit);
        if (btnCommit != null) {
            missingId = R.id.contact_import_news;
            RecyclerView newsList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.contact_import_news);
            if (newsList != null) {
                // The root is cast to RelativeLayout, and any other root type throws
                // ClassCastException.
                binding = new ViewGroupBinding((RelativeLayout) view, btnCommit, newsList);
                int dimens = getResources().getDimensionPixelSize(R.dimen.dp1);
                ContactNewSelectCallback selectListener = new ContactNewSelectCallback(this);
                this.adapter = new BindableAdapter<>(selectListener);

                RecyclerView list = (RecyclerView) binding.contactImportNews;
                // Orientation 1 is vertical and the list is not reversed.
                list.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
                ((RecyclerView) binding.contactImportNews).setAdapter(adapter);
                ((RecyclerView) binding.contactImportNews).addItemDecoration(new ColorDividerDecoration(60 * dimens));

                ((TextView) binding.btnCommit).setOnClickListener(commitListener);

                // Tied to the view lifecycle, so only the current view's list and label are
                // updated.
                viewModel.newContacts.observe(getViewLifecycleOwner(), contactSelectData -> {
                    adapter.setItems(contactSelectData);
                    updateCount();
                });
                return;
            }
        }
        // Reached only when btn_commit or contact_import_news was not found.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }


    /**
     * Built when the fragment is constructed and attached to the button in onViewCreated.
     */
    public final ClickHandler commitListener = new ClickHandler(this, 13);

    /**
     * Shows selected over total; for example, 3 of 8 contacts selected gives 3 / 8, and a null
     * list value gives a total of 0. binding must already be set.
     */
    public final void updateCount() {
        int size = 0;
        List<SelectData<Contact>> value = viewModel.newContacts.getValue();
        if (value != null) size = value.size();
        ((TextView) binding.btnCommit).setText(String.format(Locale.CHINA, "保存到本机 ( %d / %d )",
                viewModel.getNewSelected().size(), size));
    }
}
