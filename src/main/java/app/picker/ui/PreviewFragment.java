/*
 * Shows the shared page items one per page in a ViewPager, with a check view, a page indicator and
 * a file-size label for the current item. It uses the same activity-scoped SelectionModel as
 * PickerGridFragment, so a toggle in one is seen by the other. Page changes go through
 * pageListener into refreshItem and write currentIndex back to the model. A check-view click goes
 * through ActionClickListener, which toggles selection and then calls refreshItem. Video pages
 * open in an external player through previewListener.
 */
package app.picker.ui;

import album.ui.AlbumPagerAdapter;
import app.binding.PreviewBinding;
import app.rx.consumers.CallbackDispatcher;
import app.media.MediaItem2;
import app.settings.ReaderSettings;
import app.settings.SharedPools;
import androidx.viewbinding.ViewBindings;
import viewmodel.SelectionModel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.quavetia.app.transfer.R;
import com.quavetia.lib.mpicker.ui.widget.CheckView;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PreviewFragment extends Fragment {
    public static final int initialPosition = 0;

    public ReaderSettings selectionConfig;
    public SelectionModel viewModel;
    public PreviewBinding binding;
    public AlbumPagerAdapter adapter;

    public PreviewFragment() {
        super(R.layout.frag_item_display_preview);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        selectionConfig = (ReaderSettings) requireArguments().getParcelable("selection");
        viewModel = new ViewModelProvider(requireActivity()).get(SelectionModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // missingId tracks the next view to be looked up, so a missing view is reported by name.
        int missingId = R.id.check_view;
        CheckView checkView = (CheckView) ViewBindings.findChildViewById(view, R.id.check_view);
        if (checkView != null) {
            missingId = R.id.empty_view_content;
            TextView emptyContent = (TextView) ViewBindings.findChildViewById(view, R.id.empty_view_content);
            if (emptyContent != null) {
                missingId = R.id.empty_view_layout;
                RelativeLayout emptyLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.empty_view_layout);
                if (emptyLayout != null) {
                    missingId = R.id.item_pager;
                    PreviewViewPager pager = (PreviewViewPager) ViewBindings.findChildViewById(view, R.id.item_pager);
                    if (pager != null) {
                        missingId = R.id.item_size;
                        AppCompatTextView itemSize = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                R.id.item_size);
                        if (itemSize != null) {
                            missingId = R.id.page_indicator;
                            AppCompatTextView pageIndicator = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                    R.id.page_indicator);
                            if (pageIndicator != null) {
                                RelativeLayout root = (RelativeLayout) view;
                                binding = new PreviewBinding(checkView, emptyContent, emptyLayout, pager, itemSize,
                                        pageIndicator);
                                // In hidden mode the check view shows a number rather than a plain
                                // tick; refreshItem fills that number from the selection order.
                                checkView.setCountable(selectionConfig.hidden);
                                // Action 0 routes this click to the selection toggle for the
                                // current page.
                                binding.bottomBar.setOnClickListener(new ActionClickListener(this, 0));

                                List<MediaItem2> mediaItems = viewModel.pageItems.getValue();
                                AlbumPagerAdapter.PagerZoomListener listener = previewListener;
                                adapter = new AlbumPagerAdapter(listener, mediaItems);
                                ((PreviewViewPager) binding.mediaPager).addOnPageChangeListener(pageListener);
                                ((PreviewViewPager) binding.mediaPager).setAdapter(adapter);

                                viewModel.pageItems.observe(getViewLifecycleOwner(), new CallbackDispatcher(this, 12));

                                // Restores the position stored by either fragment, without
                                // animation, and only when it is inside the adapter's range.
                                int currentIndex = viewModel.currentIndex;
                                if (currentIndex >= 0 && adapter.getCount() > currentIndex) {
                                    ViewPager viewPager = (ViewPager) binding.mediaPager;
                                    viewPager.setCurrentItem(currentIndex, false);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Redraws the page chrome for one item: check state, page indicator and size label. Called on
     * page change and after a selection toggle; a null item leaves everything unchanged.
     */
    public final void refreshItem(int position, MediaItem2 item) {
        if (item == null) return;

        CheckView checkView = (CheckView) binding.bottomBar;
        if (selectionConfig.hidden) {
            SelectionModel model = viewModel;
            // The number is the item's 1-based place in the set's iteration order: if the set is
            // A, B, C, then C shows 3. An unselected item gets Integer.MIN_VALUE.
            int indexOf = new ArrayList<>(model.selectedItems).indexOf(item);
            int checkedNumber;
            if (indexOf == -1) {
                checkedNumber = Integer.MIN_VALUE;
            } else {
                checkedNumber = indexOf + 1;
            }
            checkView.setCheckedNum(checkedNumber);
            if (checkedNumber == Integer.MIN_VALUE) {
                // An unselected item can be checked only while the model is not full; a selected
                // item always stays enabled so it can be unchecked.
                checkView.setEnabled(!viewModel.isFull());
            } else {
                checkView.setEnabled(true);
            }
        } else {
            boolean isChecked = viewModel.selectedItems.contains(item);
            checkView.setChecked(isChecked);
            if (!isChecked) {
                checkView.setEnabled(!viewModel.isFull());
            } else {
                checkView.setEnabled(true);
            }
        }

        // The position is printed as passed: pager index 2 of 10 items shows "2 / 10".
        int totalCount = viewModel.getTotalCount();
        ((TextView) binding.timeDuration).setText(String.format(Locale.US, "%d / %d", position, totalCount));

        binding.sysAlbumEntry.setVisibility(View.VISIBLE);

        long size = item.size;
        String text;
        // Binary thresholds pick the unit: 500 bytes prints as a plain byte count, 1536 prints as
        // 1.5KB, and 3,145,728 prints as 3.0MB. Float division keeps one decimal.
        if (size < 1024L) {
            text = String.format(Locale.CHINA, "%d字节", size);
        } else if (size < 1024 * 1024L) {
            text = String.format(Locale.CHINA, "%.1fKB", size * 1.0f / 1024f);
        } else if (size < 1024 * 1024 * 1024L) {
            text = String.format(Locale.CHINA, "%.1fMB", size * 1.0f / 1048576f);
        } else {
            text = String.format(Locale.CHINA, "%.1fGB", size * 1.0f / 1073741824f);
        }
        ((TextView) binding.sysAlbumEntry).setText(text);
    }

    public final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        // Starts at -1, so the first selected page always refreshes. Repeated callbacks for the
        // same page are skipped.
        int lastCurrent = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (lastCurrent != position) {
                MediaItem2 item = adapter.getItem(position);
                refreshItem(position, item);
                // Writing the index back lets the grid scroll to the same item when it rebuilds
                // its view.
                viewModel.currentIndex = position;
            }
            lastCurrent = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public final AlbumPagerAdapter.PagerZoomListener previewListener = new AlbumPagerAdapter.PagerZoomListener() {

        @Override
        public void onVideoClick(MediaItem2 item) {
            Intent intent = new Intent(Intent.ACTION_VIEW); // "android.intent.action.VIEW"
            intent.setDataAndType(item.uri, "video/*");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Objects.requireNonNull(SharedPools.scheduler);
                Toast.makeText(getContext(), "没有支持视频预览的应用", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onEmptyClick() {
            // do nothing
        }
    };
}
