/*
 * Lists the existingContacts of the shared ContactInstallViewModel with the same row layout, but
 * taps do nothing because SameSelectCallback ignores them. There is no commit button and no import
 * view model here.
 */
package app.contactimport;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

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

public class ContactSameFragment extends Fragment {

    public ContactInstallViewModel viewModel;
    public BindableAdapter<SelectData<Contact>> adapter;


    public ContactSameFragment() {
        super(R.layout.frag_contact_install_same);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.viewModel = new ViewModelProvider(requireActivity()).get(ContactInstallViewModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Despite its name, this holds the RecyclerView itself; the fragment builds no binding
        // object.
        RecyclerView binding = (RecyclerView) ViewBindings.findChildViewById(view, R.id.contact_import_same);
        if (binding == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.contact_import_same)));
        }
        // This cast requires the layout root to be a FrameLayout, or it throws ClassCastException;
        // the result is not used afterward.
        FrameLayout root = (FrameLayout) view;

        int dimens = requireContext().getResources().getDimensionPixelSize(R.dimen.dp1);
        SameSelectCallback selectListener = new SameSelectCallback();
        this.adapter = new BindableAdapter<>(selectListener);

        binding.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
        binding.setAdapter(adapter);
        binding.addItemDecoration(new ColorDividerDecoration(dimens * 60));

        // Each new value replaces the adapter items directly, because there is no count label to
        // refresh.
        viewModel.existingContacts.observe(getViewLifecycleOwner(), adapter::setItems);
    }
}
