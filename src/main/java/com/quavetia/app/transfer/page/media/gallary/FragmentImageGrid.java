/*
 * Shows a message's images in a three-column grid. It shares the activity's VModelImageShow: list
 * updates from observeData replace the ImageGridAdapter data, and tapping a cell passes its
 * position to the view model's preview. The toolbar's navigation button finishes the hosting
 * activity.
 */
package com.quavetia.app.transfer.page.media.gallary;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavetia.app.base.ui.UiDesigner;
import decoration.GridSpacingDecoration;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.image.ImageData;
import com.quavetia.app.transfer.page.media.gallary.adapter.ImageGridAdapter;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class FragmentImageGrid extends Fragment {

    /**
     * Spacer whose height initView sets to the system bar height.
     */
    @BindView(R.id.v_system_padding)
    public FrameLayout vSystemPadding;

    @BindView(R.id.v_info)
    public Toolbar toolbar;

    @BindView(R.id.v_photos)
    public RecyclerView vRecyclerView;

    public VModelImageShow vModelImageShow;

    public ImageGridAdapter adapter;

    @NotNull
    public static FragmentImageGrid newInstance() {
        Bundle args = new Bundle();
        FragmentImageGrid fragment = new FragmentImageGrid();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope yields the instance the activity built with the message id.
        vModelImageShow = new ViewModelProvider(requireActivity()).get(VModelImageShow.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindModel();
    }

    public final void initView(@NonNull View view) {
        // Must run first: every @BindView field used below is assigned by this call.
        ButterKnife.bind(this, view);

        vSystemPadding.getLayoutParams().height = UiDesigner.getSystemBarHeight();
        toolbar.setNavigationOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Cell width is the screen width minus four media_size_num gaps, split over three columns.
        // For example, a 1080 px width with a 12 px gap gives (1080 - 48) / 3 = 344 px.
        int girdWidth = (dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.media_size_num) * 4) / 3;
        adapter = new ImageGridAdapter(view.getContext(), girdWidth);
        adapter.registerOnMediaClickListener((item, position) -> {
            // Only the tapped position reaches the view model; the activity reacts to the preview
            // state, not to this callback.
            vModelImageShow.preview(position);
        });

        // The column count 3 must match the decoration's span count and the divisor in the width
        // calculation above.
        vRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        vRecyclerView.setHasFixedSize(true);

        RecyclerView.ItemDecoration decoration = new GridSpacingDecoration(3,
                getResources().getDimensionPixelSize(R.dimen.media_size_num), false);
        vRecyclerView.addItemDecoration(decoration);
        vRecyclerView.setAdapter(adapter);
    }

    public final void bindModel() {
        // The fragment itself is the owner here, not its view lifecycle owner; each delivered list
        // replaces the adapter's data.
        vModelImageShow.observeData(this, new Observer<List<ImageData>>() {
            @Override
            public void onChanged(List<ImageData> imageData) {
                adapter.setData(imageData);
            }
        });
    }
}
