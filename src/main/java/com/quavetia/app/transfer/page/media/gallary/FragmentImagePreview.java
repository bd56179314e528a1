/*
 * Full-screen pager over the same image list as the grid, which the activity adds on top of it. It
 * shares the activity's VModelImageShow: observeData fills PreviewPagerAdapter and jumps to the
 * focus index, page swipes write the focus index back, and focus-index changes refresh the "n /
 * total" label. Back, whether from the back icon or the activity, calls exitPreview and is always
 * consumed. A tap on a preview item fades the page info bar in or out.
 */
package com.quavetia.app.transfer.page.media.gallary;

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
import com.quavetia.app.transfer.page.media.gallary.adapter.PreviewPagerAdapter;
import com.quavetia.lib.mpicker.ui.widget.PreviewViewPager;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Locale;

public class FragmentImagePreview extends Fragment implements BackPressable, OnFragmentInteractionListener {

    @BindView(R.id.v_preview_pager)
    public PreviewViewPager vPreviewViewPager;

    @BindView(R.id.v_system_bar_padding)
    public View vSystemBarPadding;

    @BindView(R.id.v_back)
    public View vBackIcon;

    @BindView(R.id.v_page_info)
    public RelativeLayout vPageInfo;

    @BindView(R.id.v_page_index)
    public TextView vPageIndex;

    public PreviewPagerAdapter mAdapter;

    /**
     * Runs a fraction from 0 to 1 in 100 ms: start fades the info bar in, and reverse runs it back
     * to 0 to fade it out.
     */
    public final ValueAnimator hideAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(100);

    public VModelImageShow vModelImageShow;

    @NotNull
    public static FragmentImagePreview newInstance() {
        Bundle args = new Bundle();
        FragmentImagePreview fragment = new FragmentImagePreview();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope gives the same instance the grid and the activity use, which is how the
        // focus index and list are shared.
        vModelImageShow = new ViewModelProvider(requireActivity()).get(VModelImageShow.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindModel();
    }

    public final void initView(@NonNull View view) {
        ButterKnife.bind(this, view);

        // Pages are handled by the child fragment manager, so page fragments live inside this
        // fragment's lifecycle.
        mAdapter = new PreviewPagerAdapter(getChildFragmentManager(), null);
        vPreviewViewPager.setAdapter(mAdapter);
        // Page selections, including those caused by setCurrentItem in bindModel, are written back
        // to the view model as the focus index.
        vPreviewViewPager.addOnPageChangeListener(pageChangeLsn);

        vSystemBarPadding.getLayoutParams().height = UiDesigner.getSystemBarHeight();

        // The back icon takes the same path as the system back press.
        vBackIcon.setOnClickListener(v -> onBackPress());

        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // Alpha follows the animated fraction, so a reversed run fades the bar from its
                // current alpha down to 0.
                vPageInfo.setAlpha(f);
            }
        });
    }

    public ViewPager.OnPageChangeListener pageChangeLsn = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Writing the focus index triggers the observeFocusIndex observer, which updates the
            // page label.
            vModelImageShow.setFocusIndex(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    public final void bindModel() {
        vModelImageShow.observeData(this, new Observer<List<ImageData>>() {
            @Override
            public void onChanged(List<ImageData> imageData) {
                mAdapter.addAll(imageData);
                // After the pages are set, the pager jumps to the view model's current focus
                // index.
                vPreviewViewPager.setCurrentItem(vModelImageShow.getFocusIndex());
            }
        });
        vModelImageShow.observeFocusIndex(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                updatePageIndex();
            }
        });
    }

    public final void updatePageIndex() {
        // The label is one-based: focus index 0 with 12 pages reads "1 / 12". Locale.CHINA fixes
        // the number formatting regardless of the device locale.
        int initialIndex = vModelImageShow.getFocusIndex();
        int count = mAdapter.getCount();
        vPageIndex.setText(String.format(Locale.CHINA, "%d / %d", initialIndex + 1, count));
    }

    @Override
    public boolean onBackPress() {
        // Always returns true, so the activity does not go on to its own back handling. Removing
        // this fragment is left to the activity's preview-state observer.
        vModelImageShow.exitPreview();
        return true;
    }

    /**
     * 点击预览图时切换页码信息的显示与隐藏
     */
    @Override
    public void onPreviewItemClick() {
        // Exact comparison with 0: only a fully hidden bar fades in, and any other alpha,
        // including partway through a fade, reverses toward hidden.
        if (vPageInfo.getAlpha() == 0) {
            hideAnimator.start();
        } else {
            hideAnimator.reverse();
        }
    }
}
