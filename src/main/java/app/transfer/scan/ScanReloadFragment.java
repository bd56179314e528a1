/*
 * Screen for resuming a stored transfer task: it loads the task named by its task.id argument,
 * shows a spinning loading image and passes each change of the activity-wide config to a
 * ResultDispatcher built with this fragment. It shares the layout, binding type and spinner
 * settings with ScanCreateFragment and removes itself through a fragment transaction on back.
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
import com.quavetia.app.transfer.db.entity.TransTask;

import app.util.logging.TaggedLogger;

import navigation.ViewClickable;

import app.session2.ResultDispatcher;

import store.TransTaskStore;

import app.ui2.WifiP2pViewModel;

public class ScanReloadFragment extends Fragment implements ViewClickable {

    public static final int initialFlag = 0;
    public TransTask task;
    public WifiP2pViewModel sharedModel;
    public ScanReloadViewModel viewModel;
    public ScanBinding binding;
    public final TaggedLogger log = new TaggedLogger("ScanReload");

    public ScanReloadFragment() {
        super(R.layout.frag_trans_end_extract2);
    }


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requireArguments throws if the fragment has no arguments at all; a missing task.id key
        // gives 0 for the lookup.
        long id = requireArguments().getLong("task.id", 0L);
        // Loaded in onCreate, which runs before onViewCreated registers the observer, so task is
        // already set before any config is dispatched.
        task = TransTaskStore.getDao().load(id);
        sharedModel = new ViewModelProvider(requireActivity()).get(WifiP2pViewModel.class);
        viewModel = new ViewModelProvider(this).get(ScanReloadViewModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        binding = ScanBinding.bind(view);

        // 1200 ms per turn about the centre, linear and endless; cleared again in onDestroyView.
        Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        ((AppCompatImageView) binding.loadingImage).setAnimation(rotateAnimation);

        // Bound to the view's lifecycle, so config changes are delivered only while it is
        // active.
        sharedModel.configLiveData.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 7));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ((AppCompatImageView) binding.loadingImage).clearAnimation();
    }

    @Override
    public final boolean onBackPressed() {
        // Returns true after scheduling removal of this fragment; commit runs asynchronously on
        // the fragment manager.
        FragmentManager manager = getParentFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
        return true;
    }
}
