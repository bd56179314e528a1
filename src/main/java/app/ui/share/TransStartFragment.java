package app.ui.share;

import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import base.ViewClickable;
import app.binding.CardItemBinding;
import app.transfer.callback.TaskCallback;
import click.ActionClickListener;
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
    public void z(Bundle savedInstanceState)
    {
        super.z(savedInstanceState);
        viewModel = new ViewModelProvider(U()).get(TransferViewModel.class);
    }

    @Override
    public void M(View view)
    {
        binding = CardItemBinding.bindNetworkInfo(view);


        ((CardView) binding.closeButton).setOnClickListener(new ActionClickListener(this, 8));
        binding.getRoot().setOnClickListener(new ClickDispatcher(0));
        viewModel.wifiConfigData.e(this, new TaskCallback(this, 15));
    }

    @Override
    public boolean handleBack()
    {
        if (viewModel.titleData.d() != null)
        {
            viewModel.titleData.j(null);
            viewModel.wifiConfigData.j(null);
        }
        return true;
    }
}
