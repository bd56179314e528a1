/*
 * Shows media in a three-column RecyclerView grid with 2dp spacing, whose cells are built by
 * FragmentGridFactory and bound through BindableAdapter. It also reacts to pageIndex changes of
 * the activity-wide view model.
 */
package app.transfer.media;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.MediaItem;

import app.binding.StatusBarBinding;
import ui.decoration.BindableAdapter;
import decoration.GridSpacingDecoration;
import app.session2.ResultDispatcher;

public class MediaGridFragment extends Fragment {

    public static final int DEFAULT_FLAGS = 0;

    public BindableAdapter<MediaItem> gridAdapter;
    public StatusBarBinding binding;
    public MediaSelectionViewModel viewModel;

    public MediaGridFragment() {
        super(R.layout.frag_media_display_grid);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the preview fragment and grid taps share this same instance.
        viewModel = new ViewModelProvider(requireActivity()).get(MediaSelectionViewModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        binding = StatusBarBinding.bind(view);

        // dp to pixels, rounded to the nearest: density 2.75 gives 5.5 + 0.5 = 6.
        final int space2dp = (int) (getResources().getDisplayMetrics().density * 2 + 0.5f);
        ((RecyclerView) binding.mediaGrid).setHasFixedSize(true);
        Context context = view.getContext();
        ((RecyclerView) binding.mediaGrid).setLayoutManager(new GridLayoutManager(context, 3));
        ((RecyclerView) binding.mediaGrid).addItemDecoration(new GridSpacingDecoration(3, space2dp, false));

        // Thumbnail size is half a column's width after four gaps: width 1080 and space 6 give
        // (1080 - 24) / 3 = 352, halved to 176. The division is on ints, before the halving.
        final FragmentGridFactory gridFactory = new FragmentGridFactory(this,
                (int) ((getResources().getDisplayMetrics().widthPixels - space2dp * 4) / 3 * 0.5f),
                new ColorDrawable(0xFFEAEEF4)
        );

        gridAdapter = new BindableAdapter<>(gridFactory);
        ((RecyclerView) binding.mediaGrid).setAdapter(gridAdapter);

        // Tied to the view lifecycle, so observation ends when the view is destroyed.
        viewModel.pageIndex.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 25));
    }
}
