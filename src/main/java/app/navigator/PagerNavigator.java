/*
 * Draws a horizontal tab strip for a pager: a row of title views from an adapter, plus an
 * indicator layer that can be raised above the titles. The pager callbacks onPageSelected,
 * onPageScrolled and onPageScrollStateChanged update a NavigatorHelper, which tracks the current
 * and last index, per-item leave fractions and deselected flags. The helper calls back into
 * onEnter, onLeave, onSelected and onDeselected, which forward to the matching PagerTitleView.
 * onLayout records each title's bounds in itemPositions and shares that list with the
 * LineIndicator; onPageScrolled interpolates both the indicator line and the scroll position
 * across those bounds. Setters only store values: adjustMode, padding and indicatorOnTop take
 * effect on the next rebuild.
 */
package app.navigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quavetia.app.transfer.R;

import helper.ViewFinder;

import indicator.MeasurableTitleView;
import navadapter.NavigatorAdapter;
import indicator.PagerIndicator;

import pagerindicator.LineIndicator;

import model.ItemPosition;

import navigator.Navigator;

import pager.NavigatorHelper;
import pager.PositionHelper;

import title.PagerTitleView;

import java.util.ArrayList;
import java.util.List;

public final class PagerNavigator extends FrameLayout implements Navigator, NavigatorHelper.ScrollListener {

    /**
     * When true, rebuild uses the no-scroll layout and gives titles equal weighted widths, and
     * onSelected does not auto-scroll.
     */
    public boolean adjustMode;
    public boolean enablePivotScroll;
    public boolean indicatorOnTop;
    /**
     * When true, the scroll view follows the finger offset in onPageScrolled; when false,
     * onSelected scrolls only once a page is selected.
     */
    public boolean followTouch;

    /**
     * When true and no scroll is in progress, onLayout replays the current selection so states
     * match the new geometry.
     */
    public boolean reselectWhenLayout;
    public boolean smoothScroll;

    public int leftPadding;
    public int rightPadding;

    public LinearLayout titleContainer;
    public LinearLayout indicatorContainer;

    public PagerIndicator pagerIndicator;

    public NavigatorAdapter adapter;
    public HorizontalScrollView scrollView;

    /**
     * Rebuilt on every onLayout with one entry per adapter item, in title order; an entry whose
     * child view is missing keeps its default values.
     */
    public final ArrayList<ItemPosition> itemPositions;
    public final NavigatorHelper navigatorHelper;
    public final DataSetObserver adapterObserver;
    /**
     * Fraction of the scroll view's width at which the followed item's centre is placed. For
     * example, with width 400 and pivot 0.5, an item centred at 700 gives scrollX 700 - 200 = 500.
     */
    public float scrollPivotX;

    public PagerNavigator(Context context) {
        super(context);

        this.scrollPivotX = 0.5f;
        this.smoothScroll = true;
        this.followTouch = true;
        this.reselectWhenLayout = true;

        //内容所在的范围
        this.itemPositions = new ArrayList<>();

        // On any adapter change, the item count is re-read, the helper's per-item state is cleared
        // and all child views are rebuilt; stale leave fractions would otherwise refer to old
        // items.
        this.adapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {

                PagerNavigator pagerNavigator = PagerNavigator.this;
                NavigatorHelper navigatorHelper = pagerNavigator.navigatorHelper;

                navigatorHelper.count = pagerNavigator.adapter.getCount();
                navigatorHelper.deselectedItems.clear();
                navigatorHelper.leavePercents.clear();

                pagerNavigator.rebuild();
            }

            @Override
            public void onInvalidated() {

            }
        };

        // The helper reports enter, leave, select and deselect events back through this view's
        // ScrollListener methods.
        this.navigatorHelper = new NavigatorHelper();
        this.navigatorHelper.listener = this;
    }

    /**
     * Records the previous index before selecting the new one, then deselects every other item
     * that is not already flagged in deselectedItems. All of this is ignored while no adapter is
     * set.
     */
    public final void onPageSelected(int index) {
        if (this.adapter != null) {
            NavigatorHelper navigatorHelper = this.navigatorHelper;

            navigatorHelper.lastIndex = navigatorHelper.currentIndex;
            navigatorHelper.currentIndex = index;
            navigatorHelper.select(index);
            for (int i = 0; i < navigatorHelper.count; i++) {
                if (i != navigatorHelper.currentIndex && !navigatorHelper.deselectedItems.get(i)) {
                    navigatorHelper.deselect(i);
                }
            }

            PagerIndicator pagerIndicator = this.pagerIndicator;
            if (pagerIndicator != null) {
                pagerIndicator.getClass();
            }
        }
    }

    public final void onPageScrolled(int index, float pixel) {
        float currentPosition;
        int nextPosition;
        int i;

        if (this.adapter != null) {
            // Combines the page and its fraction into one position, for example index 2 with pixel
            // 0.3 gives 2.3. Comparing it with the last recorded position gives the direction of
            // travel.
            currentPosition = index + pixel;
            NavigatorHelper navigatorHelper = this.navigatorHelper;

            float positionOffsetSum = navigatorHelper.lastOffsetSum;
            boolean leftToRight = positionOffsetSum <= currentPosition;

            i = 1;
            SparseArray<Float> sparseArray = navigatorHelper.leavePercents;

            int scrollState = navigatorHelper.scrollState;

            // Scroll state 0 means idle: every non-current item is deselected and forced to a full
            // leave of 1, and the current item is fully entered and selected, which snaps all
            // titles to their resting states.
            if (scrollState == 0) {
                //非滑动中
                int i2 = 0;
                while (true) {
                    if (i2 >= navigatorHelper.count) {
                        break;
                    }
                    if (i2 != navigatorHelper.currentIndex) {
                        if (!navigatorHelper.deselectedItems.get(i2)) {
                            navigatorHelper.deselect(i2);
                        }
                        if (sparseArray.get(i2, Float.valueOf(0)).floatValue() != 1) {
                            //不等1的，置为1
                            navigatorHelper.leave(i2, 1, false, true);
                        }
                    }
                    i2++;
                }

                //选中归位
                navigatorHelper.enter(navigatorHelper.currentIndex, 1, false, true);
                navigatorHelper.select(navigatorHelper.currentIndex);
                navigatorHelper.lastOffsetSum = currentPosition;
            } else if (currentPosition != positionOffsetSum) {
                //滑动中，且与上一次偏移不同
                nextPosition = index + 1;

                // A zero fraction while moving rightward means index is the page just reached, so
                // its neighbour is index - 1. Setting i to 0 routes to the branch below with
                // offset 1. For example, going from 1.9 to 2.0 gives leave(1, 1) and enter(2, 1).
                if (pixel == 0 && leftToRight) {
                    nextPosition = index - 1;
                    i = 0;
                }

                // Every item other than the two in motion is forced to a full leave, which covers
                // items skipped by a fast fling.
                for (int i3 = 0; i3 < navigatorHelper.count; i3++) {
                    if (i3 == index || i3 == nextPosition) {
                        continue;
                    }
                    if (sparseArray.get(i3, Float.valueOf(0)).floatValue() != 1) {
                        navigatorHelper.leave(i3, 1, leftToRight, true);
                    }
                }

                if (i != 0) {
                    // Moving rightward from 2.3, item 2 leaves by 0.3 and item 3 enters by 0.3.
                    // Moving leftward, the fraction is mirrored, so at 2.3 item 3 leaves by 0.7
                    // and item 2 enters by 0.7.
                    if (leftToRight) {
                        // 滑动中，从左到向滑动
                        navigatorHelper.leave(index, pixel, true, false);
                        navigatorHelper.enter(nextPosition, pixel, true, false);
                    } else {
                        // 滑动中，从右到向滑动
                        float offset = 1.0f - pixel;
                        navigatorHelper.leave(nextPosition, offset, false, false);
                        navigatorHelper.enter(index, offset, false, false);
                    }
                } else {
                    float offset2 = 1.0f - pixel;
                    navigatorHelper.leave(nextPosition, offset2, true, false);
                    navigatorHelper.enter(index, offset2, true, false);
                }

                navigatorHelper.lastOffsetSum = currentPosition;
            }

            PagerIndicator pagerIndicator = this.pagerIndicator;

            if (pagerIndicator != null) {

                // The indicator is expected to be a LineIndicator, because its positions, colours
                // and line geometry are written directly.
                LineIndicator curPagerIndicator = (LineIndicator) pagerIndicator;
                List<ItemPosition> positionDataList = curPagerIndicator.positions;

                if (positionDataList != null && !positionDataList.isEmpty()) {

                    if (curPagerIndicator.colors != null && curPagerIndicator.colors.size() > 0) {
                        int colorSize = curPagerIndicator.colors.size();
                        // The colour blends by pixel from colors[index % n] to colors[(index + 1)
                        // % n], so the list cycles; for example, with 3 colours, index 4 blends
                        // colour 1 into colour 2.
                        int color = ViewFinder.evaluate(curPagerIndicator.colors.get(Math.abs(index) % colorSize),
                                pixel,
                                curPagerIndicator.colors.get(Math.abs(index + 1) % colorSize));
                        curPagerIndicator.paint.setColor(color);
                    }

                    ItemPosition current = PositionHelper.positionAt(index, positionDataList);
                    ItemPosition next = PositionHelper.positionAt(index + 1, positionDataList);

                    float leftX;
                    float leftNextX;
                    float rightX;
                    float rightNextX;

                    int mode = curPagerIndicator.mode;

                    // Mode 0 uses the full item bounds inset by xOffset, mode 1 uses the content
                    // bounds inset by xOffset, and any other mode centres a fixed lineWidth in the
                    // item. For example, an item spanning 100..200 with lineWidth 40 gives a line
                    // from 130 to 170.
                    if (mode == 0) {
                        float dis = curPagerIndicator.xOffset;

                        leftX = current.left + dis;
                        leftNextX = next.left + dis;
                        rightX = current.right - dis;
                        rightNextX = next.right - dis;
                    } else if (mode != 1) {
                        float leftWidth = current.right - current.left;
                        float gap = curPagerIndicator.lineWidth;

                        leftX = current.left + (leftWidth - gap) / 2;
                        leftNextX = next.left + ((next.right - next.left) - gap) / 2;
                        rightX = current.left + (leftWidth + gap) / 2;
                        rightNextX = next.left + (((next.right - next.left) + gap) / 2);
                    } else {
                        float dis = curPagerIndicator.xOffset;

                        leftX = current.contentLeft + dis;
                        leftNextX = next.contentLeft + dis;
                        rightX = current.contentRight - dis;
                        rightNextX = next.contentRight - dis;
                    }

                    RectF indicatorRect = curPagerIndicator.lineRect;

                    // The left and right edges use separate interpolators, so they can move at
                    // different rates and the line can stretch during a swipe.
                    indicatorRect.left = leftX + (leftNextX - leftX) * curPagerIndicator.startInterpolator.getInterpolation(pixel);
                    indicatorRect.right = rightX + (rightNextX - rightX) * curPagerIndicator.endInterpolator.getInterpolation(pixel);
                    int height = curPagerIndicator.getHeight();
                    // The line is lineHeight tall and its bottom sits yOffset above the bottom of
                    // the indicator view.
                    indicatorRect.top = height - curPagerIndicator.lineHeight - curPagerIndicator.yOffset;
                    indicatorRect.bottom = height - curPagerIndicator.yOffset;
                    curPagerIndicator.invalidate();
                }
            }

            HorizontalScrollView scrollView = this.scrollView;

            if (scrollView != null) {

                ArrayList<ItemPosition> horizontalScrollView = this.itemPositions;

                // Scrolling follows the finger only when followTouch is set and the index is
                // inside the recorded positions.
                if (horizontalScrollView.size() > 0
                        && index >= 0
                        && index < horizontalScrollView.size()
                        && this.followTouch) {

                    int minSize = horizontalScrollView.size();
                    // Clamping to the last item keeps the next-item lookup inside the list when
                    // the last page is current.
                    int currentIndex = Math.min(minSize - 1, index);
                    int nextIndex = Math.min(minSize - 1, index + 1);
                    ItemPosition iPagerPosition = horizontalScrollView.get(currentIndex);
                    ItemPosition pagerPosition2 = horizontalScrollView.get(nextIndex);

                    // Each target places that item's centre at the pivot, and the scroll is
                    // interpolated between the two targets by pixel. For example, with centres 150
                    // and 250, width 200 and pivot 0.5, the targets are 50 and 150, so pixel 0.5
                    // scrolls to 100.
                    float leftX2 = (iPagerPosition.left + ((iPagerPosition.right - iPagerPosition.left) / 2))
                            - (scrollView.getWidth() * this.scrollPivotX);
                    float rightX2 = (pagerPosition2.left + ((pagerPosition2.right - pagerPosition2.left) / 2))
                            - (scrollView.getWidth() * this.scrollPivotX);
                    float scrollTo = leftX2 + (rightX2 - leftX2) * pixel;
                    scrollView.scrollTo((int) scrollTo, 0);
                }
            }
        }

    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Positions are read only after the superclass has laid out the children, so getLeft and
        // getRight return current values.
        super.onLayout(changed, left, top, right, bottom);

        if (this.adapter != null) {
            ArrayList<ItemPosition> pointList = this.itemPositions;

            pointList.clear();

            NavigatorHelper navigatorHelper = this.navigatorHelper;

            for (int i7 = 0; i7 < navigatorHelper.count; i7++) {
                ItemPosition contentPositionData = new ItemPosition();
                View childAt = this.titleContainer.getChildAt(i7);
                if (childAt != null) {
                    contentPositionData.left = childAt.getLeft();
                    contentPositionData.top = childAt.getTop();
                    contentPositionData.right = childAt.getRight();
                    childAt.getBottom();
                    // Title views that can measure their content supply inner bounds for indicator
                    // mode 1; other views use their full bounds as content bounds.
                    if (childAt instanceof MeasurableTitleView) {

                        MeasurableTitleView iMeasurablePagerTitleView = (MeasurableTitleView) childAt;

                        contentPositionData.contentLeft = iMeasurablePagerTitleView.getContentLeft();
                        iMeasurablePagerTitleView.getContentTop();
                        contentPositionData.contentRight = iMeasurablePagerTitleView.getContentRight();
                        iMeasurablePagerTitleView.getContentBottom();
                    } else {
                        contentPositionData.contentLeft = contentPositionData.left;
                        contentPositionData.contentRight = contentPositionData.right;
                    }
                }
                pointList.add(contentPositionData);
            }

            PagerIndicator pagerIndicator = this.pagerIndicator;
            if (pagerIndicator != null) {

                LineIndicator lineIndicator = (LineIndicator) pagerIndicator;

                // The indicator receives this same list instance, so it sees each later clear and
                // refill made in onLayout.
                lineIndicator.positions = pointList;
            }

            //重新定位当前项
            if (this.reselectWhenLayout && navigatorHelper.scrollState == 0) {
                onPageSelected(navigatorHelper.currentIndex);
                onPageScrolled(navigatorHelper.currentIndex, 0);
            }
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        rebuild();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    /**
     * The scroll state is stored only while an adapter is set; onPageScrolled reads it to tell
     * idle snapping from live dragging.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.adapter != null) {
            this.navigatorHelper.scrollState = state;
        }
    }

    /**
     * Forwards the event to the title view. Then, only when neither adjustMode nor followTouch is
     * set, scrolls so the selected item shows. Pivot mode centres it at the pivot; otherwise the
     * scroll moves only as far as needed. For example, with scrollX 0 and width 300, an item
     * spanning 280..360 scrolls to 60.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        if (this.titleContainer != null && this.titleContainer.getChildAt(index) instanceof PagerTitleView) {
            ((PagerTitleView) this.titleContainer.getChildAt(index)).onSelected(index, totalCount);
        }
        HorizontalScrollView scrollView = this.scrollView;
        if (!this.adjustMode && !this.followTouch && scrollView != null && index >= 0 && this.itemPositions.size() > 0) {
            // The index is clamped to the last recorded position, so an index past the end reveals
            // the last item.
            ItemPosition current = this.itemPositions.get(Math.min(this.itemPositions.size() - 1, index));
            int scrollX = scrollView.getScrollX();
            if (this.enablePivotScroll) {
                scrollX = (int) ((current.left + ((current.right - current.left) / 2)) - (scrollView.getWidth() * this.scrollPivotX));
            } else if (scrollX > current.left) {
                scrollX = (int) current.left;
            } else if (scrollX + scrollView.getWidth() < current.right) {
                scrollX = (int) (current.right - scrollView.getWidth());
            }
            if (this.smoothScroll) {
                scrollView.smoothScrollTo(scrollX, 0);
            } else {
                scrollView.scrollTo(scrollX, 0);
            }
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (this.titleContainer != null && this.titleContainer.getChildAt(index) instanceof PagerTitleView) {
            ((PagerTitleView) this.titleContainer.getChildAt(index)).onDeselected(index, totalCount);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (this.titleContainer != null && this.titleContainer.getChildAt(index) instanceof PagerTitleView) {
            ((PagerTitleView) this.titleContainer.getChildAt(index)).onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (this.titleContainer != null && this.titleContainer.getChildAt(index) instanceof PagerTitleView) {
            ((PagerTitleView) this.titleContainer.getChildAt(index)).onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    /**
     * Discards all child views and inflates either the scrolling layout or the no-scroll layout,
     * depending on adjustMode. The loop below calls the adapter only when count is above 0;
     * setAdapter sets count to 0 before rebuilding without an adapter.
     */
    public final void rebuild() {
        LayoutInflater layoutInflater;
        int i;

        this.removeAllViews();

        if (this.adjustMode) {
            layoutInflater = LayoutInflater.from(this.getContext());
            i = R.layout.pager_navigator_layout_no_scroll;
        } else {
            layoutInflater = LayoutInflater.from(this.getContext());
            i = R.layout.pager_navigator_layout;
        }

        View view = layoutInflater.inflate(i, this);

        this.scrollView = view.findViewById(R.id.scroll_view);

        this.titleContainer = view.findViewById(R.id.title_container);
        this.titleContainer.setPadding(this.leftPadding, 0, this.rightPadding, 0);

        this.indicatorContainer = view.findViewById(R.id.indicator_container);

        // Moving the indicator container to the front draws the line over the titles instead of
        // behind them.
        if (this.indicatorOnTop) {
            this.indicatorContainer.getParent().bringChildToFront(this.indicatorContainer);
        }

        NavigatorHelper navigatorHelper = this.navigatorHelper;

        for (int i2 = 0; i2 < navigatorHelper.count; i2++) {

            PagerTitleView pagerTitleView = this.adapter.getTitleView(this.getContext(), i2);
            if (pagerTitleView instanceof View) {

                LinearLayout.LayoutParams layoutParams2;
                // Scrolling layout: each title wraps its content width and fills the height (-2,
                // -1). Adjust mode: zero width with weight 1, so all titles share the width
                // equally.
                if (!this.adjustMode) {
                    layoutParams2 = new LinearLayout.LayoutParams(-2, -1);
                } else {
                    layoutParams2 = new LinearLayout.LayoutParams(0, -1);
                    layoutParams2.weight = 1;
                }
                this.titleContainer.addView((View) pagerTitleView, layoutParams2);
            }
        }
        NavigatorAdapter currentAdapter = this.adapter;

        if (currentAdapter != null) {

            this.pagerIndicator = currentAdapter.getIndicator(this.getContext());

            PagerIndicator iPagerIndicator = this.pagerIndicator;

            // An indicator that is not a View is kept in the field but never added; one that is a
            // View fills its container.
            if (iPagerIndicator instanceof View) {
                FrameLayout.LayoutParams layoutParams3 =
                        new FrameLayout.LayoutParams(-1, -1);
                this.indicatorContainer.addView((View) iPagerIndicator, layoutParams3);
            }
        }
    }

    /**
     * Setting the same adapter again does nothing. Otherwise the observer moves from the old
     * adapter to the new one and the helper state is reset. If views already exist, notifyChanged
     * runs the observer, which rebuilds; if not, building waits for onAttachToMagicIndicator. A
     * null adapter clears the count and rebuilds at once, leaving an empty strip.
     */
    public void setAdapter(NavigatorAdapter adapter) {

        DataSetObserver dataSetObserver;
        NavigatorAdapter curAdapter = this.adapter;

        if (curAdapter == adapter) {
            return;
        }
        if (curAdapter != null) {
            dataSetObserver = this.adapterObserver;
            curAdapter.observable.unregisterObserver(dataSetObserver);
        }

        this.adapter = adapter;
        NavigatorHelper navigatorHelper = this.navigatorHelper;

        if (this.adapter != null) {

            dataSetObserver = this.adapterObserver;
            adapter.observable.registerObserver(dataSetObserver);

            navigatorHelper.count = this.adapter.getCount();
            navigatorHelper.deselectedItems.clear();
            navigatorHelper.leavePercents.clear();

            if (this.titleContainer != null) {
                //刷新内部所有视图
                this.adapter.observable.notifyChanged();
                return;
            }
            return;
        }

        navigatorHelper.count = 0;
        navigatorHelper.deselectedItems.clear();
        navigatorHelper.leavePercents.clear();

        rebuild();
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setEnablePivotScroll(boolean enablePivotScroll) {
        this.enablePivotScroll = enablePivotScroll;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setIndicatorOnTop(boolean indicatorOnTop) {
        this.indicatorOnTop = indicatorOnTop;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setReselectWhenLayout(boolean reselectWhenLayout) {
        this.reselectWhenLayout = reselectWhenLayout;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public void setSkimOver(boolean skimOver) {
        this.navigatorHelper.skimOver = skimOver;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public NavigatorAdapter getAdapter() {
        return this.adapter;
    }

    public int getLeftPadding() {
        return this.leftPadding;
    }

    public PagerIndicator getPagerIndicator() {
        return this.pagerIndicator;
    }

    public int getRightPadding() {
        return this.rightPadding;
    }

    public float getScrollPivotX() {
        return this.scrollPivotX;
    }

    public LinearLayout getTitleContainer() {
        return this.titleContainer;
    }


}
