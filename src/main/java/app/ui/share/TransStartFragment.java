/*
 * Starts a network share on the activity-scoped TransferViewModel. It wires close-button and
 * root-layout clicks, follows wifiConfigData while its view exists, and on back clears the title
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
import app.transfer.callback.TaskCallback;
import com.quavetia.app.transfer.R;
import app.dialog.TransferViewModel;
import app.util.logging.TaggedLogger;

public class TransStartFragment extends Fragment implements ViewClickable
{
    public static final int startFlag = 0;
    public final TaggedLogger logger = new TaggedLogger("CreateShare");
    public CardItemBinding binding;
    public TransferViewModel viewModel;

    public TransStartFragment()
    {
        super(R.layout.frag_trans_start_net);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(TransferViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        binding = CardItemBinding.bindNetworkInfo(view);


        ((CardView) binding.closeButton).setOnClickListener(new app.click.ClickDispatcher(this, 8));
        // The root layout gets this package's kind-0 listener, separate from the close button's
        // listener.
        binding.getRootLayout().setOnClickListener(new ClickDispatcher(0));
        // Observing with the view lifecycle owner detaches the observer when the view is
        // destroyed, so a recreated view registers a fresh one.
        viewModel.wifiConfigData.observe(getViewLifecycleOwner(), new TaskCallback(this, 15));
    }

    @Override
    public boolean handleBack()
    {
        // Clearing happens only when titleData is non-null, and the method returns true
        // regardless.
        if (viewModel.titleData.getValue() != null)
        {
            viewModel.titleData.setValue(null);
            viewModel.wifiConfigData.setValue(null);
        }
        return true;
    }
}
