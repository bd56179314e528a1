/*
 * Shows the current page of media in a grid and lets the user toggle selection by tapping cells.
 * onCreate reads the settings argument and the activity-scoped SelectionModel, which it shares
 * with PreviewFragment. onViewCreated then derives the column count and cell size, builds the
 * adapter from the model's page items, and scrolls to the model's current index. SelectionListener
 * is the adapter's host: it updates the shared selection set and counts and redraws one cell per
 * change. It also launches camera capture when the host activity supports it.
 */
package app.picker.ui;

import album.ui.AlbumMediaAdapter;
import capture.CaptureParams;
import decoration.GridSpacingDecoration;
import app.viewmodel.ActionDispatcher;
import app.media.MediaItem2;
import app.settings.ReaderSettings;
import androidx.viewbinding.ViewBindings;
import viewbinding.CallLogImportBinding;
import viewmodel.SelectionModel;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.lib.mpicker.ui.MediaPickerActivity;

import java.util.List;
import java.util.Set;

public class PickerGridFragment extends Fragment {
    public static final int initialPosition = 0;

    public ReaderSettings selectionConfig;
    public SelectionModel viewModel;
    public AlbumMediaAdapter adapter;
    public CallLogImportBinding binding;

    public PickerGridFragment() {
        super(R.layout.frag_item_display_grid);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // selectionConfig must be set here, because onViewCreated dereferences it for column count, item size
        // and scroll offset.
        selectionConfig = (ReaderSettings) requireArguments().getParcelable("selection");
        viewModel = new ViewModelProvider(requireActivity()).get(SelectionModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // missingId always names the next view to be looked up, so if a lookup fails the exception
        // below names that view.
        int missingId = R.id.empty_view_content;
        TextView emptyContent = (TextView) ViewBindings.findChildViewById(view, R.id.empty_view_content);
        if (emptyContent != null) {
            missingId = R.id.empty_view_layout;
            RelativeLayout emptyLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.empty_view_layout);
            if (emptyLayout != null) {
                missingId = R.id.item_list;
                RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.item_list);
                if (itemList != null) {
                    FrameLayout root = (FrameLayout) view;
                    binding = new CallLogImportBinding(root, emptyContent, emptyLayout, itemList);

                    // The placeholder drawable comes from a theme attribute; the TypedArray is
                    // recycled once the drawable is read, because it must not be used after that.
                    TypedArray array = requireActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.item_placeholder_background});
                    Drawable placeholderDrawable = array.getDrawable(0);
                    array.recycle();

                    int columnCount;
                    int padding = selectionConfig.padding;
                    // A positive padding acts as a target cell width: a 1080 px screen with
                    // padding 270 gives round(4.0) = 4 columns. A padding more than twice the
                    // screen width rounds to 0, which is raised to 1 so the divisions below never
                    // use zero.
                    if (padding > 0) {
                        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
                        columnCount = Math.round(dm.widthPixels / (float) padding);
                        if (columnCount == 0) columnCount = 1;
                    } else {
                        // Without a positive padding, maxLines gives the column count directly, so
                        // it must be at least 1 or the division below fails.
                        columnCount = selectionConfig.maxLines;
                    }
                    int spaceSize = getResources().getDimensionPixelSize(R.dimen.media_grid_spacing);
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    // Takes out one spacing per gap, edges included: 4 columns with 8 px spacing
                    // on 1080 px leaves 1080 − 40 = 1040 px, which divides to 260 px per cell.
                    // That width is then scaled by ratio.
                    int width = dm.widthPixels - (columnCount + 1) * spaceSize;
                    int itemSize = (int) ((width / columnCount) * selectionConfig.ratio);

                    AlbumMediaAdapter.MediaHost listener = selectionListener;
                    List<MediaItem2> mediaItems = viewModel.pageItems.getValue();
                    boolean hidden = selectionConfig.hidden;
                    adapter = new AlbumMediaAdapter(listener, mediaItems, placeholderDrawable, itemSize, hidden);

                    binding.itemList.setHasFixedSize(true);
                    binding.itemList.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
                    binding.itemList.addItemDecoration(new GridSpacingDecoration(columnCount, spaceSize, false));
                    binding.itemList.setAdapter(adapter);

                    // Ties the page-items observer to the view lifecycle, so it stops when the
                    // view is destroyed even though the fragment lives on.
                    viewModel.pageItems.observe(getViewLifecycleOwner(), new ActionDispatcher(this, 15));

                    int currentPosition = viewModel.currentIndex;
                    // With pinned set, the stored index is shifted by one before scrolling.
                    // Positions outside the adapter's range are ignored, so an index left over
                    // from a larger list cannot scroll past the end.
                    if (selectionConfig.pinned) currentPosition += 1;
                    if (currentPosition >= 0 && currentPosition < adapter.getItemCount()) {
                        binding.itemList.scrollToPosition(currentPosition);
                    }
                    return;
                }
            }
        }
        // Reached only when one of the three required child views is absent.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Created with the fragment, so it is already there when onViewCreated hands it to the
     * adapter.
     */
    public final SelectionListener selectionListener = new SelectionListener();

    public final class SelectionListener implements AlbumMediaAdapter.MediaHost {

        @Override
        public PickerGridFragment getFragment() {
            return PickerGridFragment.this;
        }

        /**
         * Toggles the tapped item in the shared set. pageSelectedCount and selectedCount change
         * only when the set really changed.
         */
        @Override
        public void onMediaClick(int position, MediaItem2 item) {
            boolean changed;
            if (viewModel.selectedItems.contains(item)) {
                SelectionModel model = viewModel;
                Set<MediaItem2> selected = model.selectedItems;
                changed = selected.remove(item);
                if (changed) {
                    model.pageSelectedCount--;
                    model.selectedCount.setValue(selected.size());
                }
            } else {
                SelectionModel model = viewModel;
                Set<MediaItem2> selected = model.selectedItems;
                changed = selected.add(item);
                if (changed) {
                    model.pageSelectedCount++;
                    model.selectedCount.setValue(selected.size());
                }
            }

            if (changed) {
                // Only the tapped cell is rebound, which is enough to redraw its check state.
                adapter.notifyItemChanged(position);
            }
        }

        /**
         * Does nothing unless the host activity is a MediaPickerActivity. It first checks that the
         * device reports any camera, then that some app resolves IMAGE_CAPTURE. It shows a
         * different toast for each failure and launches capture only when both checks pass.
         */
        public void captureClick() {
            FragmentActivity host = getActivity();
            MediaPickerActivity activity;
            if (host instanceof MediaPickerActivity) {
                activity = (MediaPickerActivity) host;
            } else {
                activity = null;
            }
            if (activity != null) {
                String message;
                if (activity.getApplicationContext().getPackageManager()
                        .hasSystemFeature("android.hardware.camera.any")) {
                    if (new Intent("android.media.action.IMAGE_CAPTURE")
                            .resolveActivity(activity.getPackageManager()) != null) {
                        // The capture config carries the title and summary of the activity's
                        // selection tag.
                        activity.captureLauncher.launch(new CaptureParams(new CaptureParams.Config(activity.selection.tag.title, activity.selection.tag.summary)));
                        return;
                    }
                    message = "未找到拍照应用";
                } else {
                    message = "未找到摄像头";
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
