/*
 * Pages through media in a PreviewViewPager. On each page change it records the position in the
 * shared view model and shows the item's size, its duration when it is a video, and an "n / total"
 * activity title. Video taps on pages go to VideoOpener.
 */
package app.transfer.media;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.quavetia.app.transfer.R;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import java.util.Locale;

import album.ui.AlbumPagerAdapter;
import app.binding.PreviewBinding;
import common.MediaUtils;
import app.media.MediaItem2;
import app.session2.TaskDispatcher;
import app.settings.MediaTypes;

public class MediaPreviewFragment extends Fragment {

    public static final int DEFAULT_FLAGS = 0;

    public AlbumPagerAdapter pagerAdapter;
    public PreviewBinding binding;
    public MediaSelectionViewModel viewModel;

    public MediaPreviewFragment() {
        super(R.layout.frag_media_display_pager);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same activity-scoped view model that the grid fragment uses.
        viewModel = new ViewModelProvider(requireActivity()).get(MediaSelectionViewModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        binding = PreviewBinding.bindStatus(view);

        pagerAdapter = new AlbumPagerAdapter(new VideoOpener(this), null);
        ((PreviewViewPager) binding.mediaPager).setAdapter(pagerAdapter);
        ((PreviewViewPager) binding.mediaPager).addOnPageChangeListener(pageChangeListener);
        ((AppCompatTextView) binding.timeDuration).setVisibility(View.GONE);

        // Tied to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.pageIndex.observe(getViewLifecycleOwner(), new TaskDispatcher(this, 25));
    }

    public final void showMediaInfo(int index, MediaItem2 mediaItem) {
        // duration is divided by 1000 for formatElapsedTime, which takes seconds: 95000 becomes
        // 95, shown as 01:35.
        if (MediaTypes.isVideo(mediaItem.mimeType)) {
            ((AppCompatTextView) binding.statusSize).setVisibility(View.VISIBLE);
            ((AppCompatTextView) binding.statusSize).setText(DateUtils.formatElapsedTime(mediaItem.duration / 1000L));
        } else {
            ((AppCompatTextView) binding.statusSize).setVisibility(View.GONE);
        }
        ((AppCompatTextView) binding.sysAlbumEntry).setText(MediaUtils.formatSize(mediaItem.size));
        // The position is zero-based, so index 2 of 10 pages shows 3 / 10; Locale.US keeps ASCII
        // digits.
        String mediaPagerTitle = String.format(Locale.US, "%d / %d", index + 1, pagerAdapter.getCount());
        requireActivity().setTitle(mediaPagerTitle);
    }

    /**
     * Built at construction, before onViewCreated registers it with the pager.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // Stored before the lookup, so the index updates even when no item is returned.
            viewModel.currentIndex = index;
            MediaItem2 mediaItem = pagerAdapter.getItem(index);
            // A null item leaves the shown info and title unchanged.
            if (mediaItem != null) {
                showMediaInfo(index, mediaItem);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
