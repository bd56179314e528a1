/*
 * Shows the media items of the activity-scoped MediaViewModel in a three-column grid. onCreate
 * fetches the view model shared with the host activity, and onViewCreated binds the layout. It
 * then sets up the RecyclerView with spacing and a BindableAdapter whose holders come from
 * MediaGridFactory, and observes mediaCount. Each count change runs TaskCallback kind 0, which
 * refills the adapter, updates the status text and scrolls.
 */
package app.media.preview;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.StatusBarBinding;
import decoration.GridSpacingDecoration;
import ui.decoration.BindableAdapter;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.MediaItem;

public class MediaDisplayFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;
    public MediaViewModel viewModel;
    public StatusBarBinding binding;
    public BindableAdapter<MediaItem> adapter;

    public MediaDisplayFragment() {
        super(R.layout.frag_media_display_grid);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        viewModel = provider.get(MediaViewModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        binding = StatusBarBinding.bind(view);

        final int spanCount = 3;
        float spacing_dp = 2;
        // Converts 2 dp to whole pixels, e.g. a density of 2.75 gives 5.5, which rounds to 6.
        int spacingPixel = Math.round(getResources().getDisplayMetrics().density * spacing_dp);

        // bind view and attach
        RecyclerView grid = (RecyclerView) binding.mediaGrid;
        grid.setHasFixedSize(true);
        grid.setLayoutManager(new GridLayoutManager(view.getContext(), spanCount));
        grid.addItemDecoration(new GridSpacingDecoration(spanCount, spacingPixel, false));
        adapter = new BindableAdapter<>(new MediaGridFactory(this));
        grid.setAdapter(adapter);

        MediaViewModel viewModel = this.viewModel;
        // Observing with the view lifecycle drops the observer when the view is destroyed, and a
        // re-created view receives the current count again.
        viewModel.mediaCount.observe(getViewLifecycleOwner(), new TaskCallback(this, 0));
    }

}
