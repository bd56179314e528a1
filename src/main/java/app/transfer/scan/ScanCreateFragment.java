/*
 * Screen that shows a spinning loading image while the scan flow connects to a device and starts
 * an extract task. Its ScanCreateObserver reacts to the activity-wide config LiveData and drives
 * the connection; the fragment itself holds the binding, both view models and the logger that the
 * helper classes read, and removes itself when the flow fails.
 */
package app.transfer.scan;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import binding.ScanBinding;

import com.quavetia.app.transfer.R;

import app.util.logging.TaggedLogger;

import navigation.ViewClickable;

import app.ui2.WifiP2pViewModel;

public class ScanCreateFragment extends Fragment implements ViewClickable {

    public static final int initialFlag = 0;
    public WifiP2pViewModel sharedModel;
    public ScanViewModel viewModel;
    public ScanBinding binding;

    public final TaggedLogger log = new TaggedLogger("ScanCreate");

    public ScanCreateFragment() {
        super(R.layout.frag_trans_end_extract2);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The activity-scoped model is shared with the rest of the host activity, while
        // ScanViewModel lives with this fragment and closes an unclaimed connection when cleared.
        sharedModel = new ViewModelProvider(requireActivity()).get(WifiP2pViewModel.class);
        viewModel = new ViewModelProvider(this).get(ScanViewModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // binding must be set before the observer is registered, because ScanCreateObserver writes
        // to its status text.
        binding = ScanBinding.bind(view);

        // One full turn every 1200 ms about the image centre, linear and repeating without end;
        // onDestroyView stops it.
        Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        ((AppCompatImageView) binding.loadingImage).setAnimation(rotateAnimation);

        // Bound to this fragment's view lifecycle; each new config value runs
        // ScanCreateObserver.onChanged again.
        sharedModel.configLiveData.observe(getViewLifecycleOwner(), new ScanCreateObserver(this));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ((AppCompatImageView) binding.loadingImage).clearAnimation();
    }

    @Override
    public final boolean onBackPressed() {
        // Removes this fragment through a transaction instead of popping the back stack; the
        // helpers also call this on failure.
        FragmentManager manager = getParentFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
        return true;
    }

}
