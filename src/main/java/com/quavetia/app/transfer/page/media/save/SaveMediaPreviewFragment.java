/*
 * Shows a swipeable full-screen preview of the media list held by the activity-scoped
 * VModelMediaSave. onCreate fetches the shared model, onViewCreated binds the views and builds the
 * PagerAdapter, then bindModel observes the item list and the focus index. Swiping writes the
 * selected page into the model as the focus index, and the focus-index observer rewrites the "n /
 * total" label, so the pager and the label stay in step through the model. Taps from the child
 * page fragments arrive through onPreviewItemClick and fade the page-info bar in or out, and back
 * asks the model to leave the preview.
 */
package com.quavetia.app.transfer.page.media.save;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavetia.app.base.ui.BackPressable;
import com.quavetia.app.base.ui.UiDesigner;
import com.quavetia.app.matisse.listener.OnFragmentInteractionListener;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.image.ImageData;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SaveMediaPreviewFragment extends Fragment implements BackPressable, OnFragmentInteractionListener {
    @BindView(R.id.preview_view_pager)
    public PreviewViewPager vPreviewViewPager;
    @BindView(R.id.preview_page_info)
    public RelativeLayout vPageInfo;
    @BindView(R.id.preview_page_index)
    public TextView vPageIndex;
    @BindView(R.id.systemBarPadding)
    public View vSystemBarPadding;
    @BindView(R.id.back_icon)
    public View vBackIcon;
    /**
     * Taken from the activity's ViewModelProvider in onCreate, so it is the instance shared with
     * the activity's other fragments; it must be set before onViewCreated uses it.
     */
    public VModelMediaSave vModelMediaSave;
    /**
     * Runs from 0 to 1 over 100 ms; start fades the page-info bar in and reverse fades it out.
     */
    public final ValueAnimator hideAnimator = ValueAnimator.ofFloat(0, 1).setDuration(100);
    public PagerAdapter mAdapter;

    public SaveMediaPreviewFragment() {
        // Required empty public constructor
    }

    public static SaveMediaPreviewFragment newInstance() {
        SaveMediaPreviewFragment fragment = new SaveMediaPreviewFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity rather than this fragment, so the list and focus index outlive
        // this preview screen.
        vModelMediaSave = new ViewModelProvider(requireActivity()).get(VModelMediaSave.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save_media_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindModel();
    }

    public final void initView(View view) {
        // Must run first because every later line uses the bound views; a required id missing from
        // the layout throws here.
        ButterKnife.bind(this, view);
        mAdapter = new PagerAdapter();
        vPreviewViewPager.setAdapter(mAdapter);
        vPreviewViewPager.addOnPageChangeListener(pageChangeLsn);
        vSystemBarPadding.getLayoutParams().height = UiDesigner.getSystemBarHeight();
        vBackIcon.setOnClickListener(v -> onBackPress());
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Alpha equals the fraction, so 0 is fully hidden and 1 fully shown.
                vPageInfo.setAlpha(animation.getAnimatedFraction());
            }
        });
    }

    public final void bindModel() {
        vModelMediaSave.observeData(getViewLifecycleOwner(), new Observer<List<ImageData>>() {
            @Override
            public void onChanged(List<ImageData> imageData) {
                // Appends to the adapter's existing items instead of replacing them, so each
                // emission grows the count by the list's size.
                mAdapter.addAll(imageData);
                // Jumps to the focus index only after the items are in the adapter, so the
                // position exists; if the page changes, pageChangeLsn writes the same index back
                // to the model.
                vPreviewViewPager.setCurrentItem(vModelMediaSave.getFocusIndex());
                updatePageIndex();
            }
        });
        vModelMediaSave.observeFocusIndex(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                updatePageIndex();
            }
        });

    }

    /**
     * Only onPageSelected acts: it feeds the model, whose focus-index observer then refreshes the
     * label.
     */
    public ViewPager.OnPageChangeListener pageChangeLsn = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            vModelMediaSave.setFocusIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Shows the focus index 1-based over the item count, e.g. focus 2 with 5 items gives "3 / 5";
     * with no items and focus 0 it gives "1 / 0". The locale is fixed so the format ignores the
     * device locale.
     */
    public final void updatePageIndex() {
        int index = vModelMediaSave.getFocusIndex();
        int count = mAdapter.getCount();
        vPageIndex.setText(String.format(Locale.CHINA, "%d / %d", index + 1, count));
    }

    @Override
    public boolean onBackPress() {
        vModelMediaSave.exitPreview();
        // Always reports back as consumed; what leaving the preview means is decided by the
        // model's exitPreview.
        return true;
    }

    @Override
    public void onPreviewItemClick() {
        // Exactly 0 means hidden, so fade in; any other alpha, including part way through a fade,
        // plays the animation backwards towards 0.
        if (vPageInfo.getAlpha() == 0) {
            hideAnimator.start();
        } else {
            hideAnimator.reverse();
        }
    }


    /**
     * Inner class so it can use this fragment's child fragment manager; each page is a child
     * SaveMediaPreviewItemFragment.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        public ArrayList<ImageData> mItems = new ArrayList<>();

        public PagerAdapter() {
            // With this behaviour only the page on screen reaches RESUMED; the others stop at
            // STARTED.
            super(getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            ImageData item = mItems.get(position);
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // which must lie in 0..count-1.
            return SaveMediaPreviewItemFragment.newInstance(item);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        public void addAll(List<ImageData> list) {
            mItems.addAll(list);
            // Makes the pager re-read getCount; pages already built are kept, since the default
            // getItemPosition reports them unchanged.
            notifyDataSetChanged();
        }

    }

}
