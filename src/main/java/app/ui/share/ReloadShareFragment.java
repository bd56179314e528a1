/*
 * Shows network info on the transfer screen using the activity-scoped TransferViewModel. It wires
 * the close button, follows wifiConfigData while its view exists, and on back clears the reload
 * and Wi-Fi data.
 */
package app.ui.share;

import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import base.ViewClickable;
import app.binding.CardItemBinding;
import com.quavetia.app.transfer.R;
import app.dialog.TransferViewModel;
import app.util.logging.TaggedLogger;
import app.session2.TaskDispatcher;

public class ReloadShareFragment extends Fragment implements ViewClickable
{
    public final TaggedLogger logger = new TaggedLogger("ReloadShare");
    public CardItemBinding binding;
    public TransferViewModel viewModel;
    public static final int startFlag = 0;

    public ReloadShareFragment()
    {
        super(R.layout.frag_trans_start_net);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every fragment of that activity shares this TransferViewModel
        // instance.
        viewModel = new ViewModelProvider(requireActivity()).get(TransferViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        binding = CardItemBinding.bindNetworkInfo(view);

        ((CardView) binding.closeButton).setOnClickListener(new app.click.ClickDispatcher(this, 9));
        // Bound to the view lifecycle owner, so the observer is removed when the view is
        // destroyed, not when the fragment is.
        viewModel.wifiConfigData.observe(getViewLifecycleOwner(), new TaskDispatcher(this, 10));
    }

    @Override
    public boolean handleBack()
    {
        // Both values are cleared only when reloadData is set, and true is returned either way.
        if (viewModel.reloadData.getValue() != null)
        {
            viewModel.reloadData.setValue(null);
            viewModel.wifiConfigData.setValue(null);
        }
        return true;
    }
}
