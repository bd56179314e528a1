/*
 * Draws a pull-to-refresh overlay on top of its children. A downward drag that starts while the
 * child ScrollView is at its top is intercepted. The drag distance then dims the content and moves
 * and spins a loading icon. Releasing past the threshold starts a looping spin and asks the
 * Callback to load data. State holds the phase: onInterceptTouchEvent moves idle to pulling,
 * onTouchEvent moves pulling to refreshing or exiting, and animateExit returns to idle when its
 * animation ends. draw reads pullDistance, state and the refresh animator's value on each frame,
 * so every change is followed by postInvalidate.
 */
package com.quavetia.lib.app.ui.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.quavetia.app.transfer.R;

import java.util.Objects;

import app.util.logging.TaggedLogger;

public class PullRefreshLayout extends FrameLayout {

    /**
     * Target value of the exit animation; pullDistance settles here when the overlay is hidden.
     */
    private final static int defaultOffset = 0;
    public final int maxPullDistance;
    public final Drawable loadingDrawable;
    public final int iconRadius;
    public final int touchSlop;      // 触屏后滑动的最小值
    public final Paint paint;
    public       State state; // 当前下拉刷新的状态
    public       float touchDownY; // ActionDown时的触点坐标Y
    public       float pullDistance; //下拉经过的距离，相应转换成图标显示的高度

    public ScrollView scrollView;
    public ValueAnimator animator;

    public final TaggedLogger logger = new TaggedLogger("PullRefreshLayout");

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = State.idle;
        pullDistance = 0;
        // -1 marks that no ACTION_DOWN has been recorded yet, and onInterceptTouchEvent will not
        // start a pull before one arrives.
        touchDownY = -1;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A FrameLayout skips its own drawing by default; without this call the overlay painted in
        // draw would not appear.
        setWillNotDraw(false);

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        final float density = metrics.density;
        maxPullDistance = Math.round(metrics.heightPixels * 0.2f); // pulling by 20% of the screen height triggers a refresh
        iconRadius = Math.round(density * 20);
        loadingDrawable = Objects.requireNonNull(resources.getDrawable(R.drawable.svg_icon_loading, null));
        // Bounds are centred on the origin, so draw can translate to the icon centre and rotate
        // the icon about it.
        loadingDrawable.setBounds(-iconRadius, -iconRadius, iconRadius, iconRadius);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        paint.setColor(Color.BLACK);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);

        final int width = getWidth();
        final int height = getHeight();
        // Progress is pullDistance as a fraction of maxPullDistance, clamped to 0..1. With
        // maxPullDistance 400 and pullDistance 200, progress is 0.5. The dim layer alpha is then
        // round(255*0.5*0.5) = 64, and the icon is turned 180 degrees and centred at 10% of the
        // view height minus iconRadius.
        float progress = Math.max(0, Math.min(1, pullDistance / ((float) maxPullDistance)));
        float footDistance = height * 0.2f * progress;

        if (State.pulling.equals(state) || State.refreshing.equals(state) || State.exiting.equals(state)) {
            paint.setAlpha(Math.round(255f * 0.5f * progress));
            canvas.drawRect(0, 0, width, height, paint);
        }

        if (State.pulling.equals(state)) {
            canvas.save();
            canvas.translate(width / 2f, footDistance - iconRadius);
            canvas.rotate(progress * 360);
            loadingDrawable.draw(canvas);
            canvas.restore();
        } else if (State.refreshing.equals(state) || State.exiting.equals(state)) {
            // While refreshing or exiting, the angle comes from the looping animator. After a
            // cancelled pull there is no animator, so the icon stays at 0 degrees while it slides
            // away.
            int angle = animator == null ? 0 : (Integer) animator.getAnimatedValue();

            canvas.save();
            canvas.translate(width / 2f, footDistance - iconRadius);
            canvas.rotate(angle);
            loadingDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {

        if (State.disable.equals(state)) {
            return false;
        }

        // Once a pull has begun, every later event goes to onTouchEvent instead of the children.
        if (State.pulling.equals(state) || State.refreshing.equals(state) || State.exiting.equals(state)) {
            return true;
        }

        if (State.idle.equals(state)) {
            int scrollY = this.scrollView == null ? 0 : this.scrollView.getScrollY();
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                touchDownY = event.getY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (touchDownY != -1) {
                    float diff = event.getY() - touchDownY;
                    // A pull starts only on a downward move larger than touchSlop while the
                    // ScrollView, if there is one, is at scroll 0. Upward drags and scrolling
                    // inside the list still reach the child.
                    if (diff > touchSlop && scrollY == 0) {
                        state = State.pulling;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // In the refreshing and exiting states events are consumed but ignored; the method returns
        // true in every state.
        if (State.pulling.equals(state)) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // Below the threshold this case has no break and falls through to
                    // ACTION_CANCEL, so a short pull is animated away like a cancelled one.
                    if (pullDistance >= maxPullDistance) {
                        state = State.refreshing;

                        // start a loading progress
                        ValueAnimator animator = ValueAnimator.ofInt(0, 360);
                        // The icon makes one full turn every 800 ms, repeating until animateExit
                        // ends it.
                        animator.setDuration(800);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.setRepeatCount(ValueAnimator.INFINITE);
                        animator.setRepeatMode(ValueAnimator.RESTART);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                // After the first turn the icon and the dimming settle at half of
                                // a full pull (progress 0.5), whatever distance the finger
                                // reached.
                                pullDistance = (maxPullDistance / 2f);
                                postInvalidate();
                            }
                        });
                        animator.addUpdateListener(animation -> postInvalidate());
                        animator.start();
                        this.animator = animator;
                        // The callback is asked for data only after the spin has started. The
                        // refreshing state lasts until animateExit or setPullAble changes it,
                        // because onTouchEvent does nothing in that state.
                        syncUserData();
                        break;
                    }
                case MotionEvent.ACTION_CANCEL:
                    animateExit();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distance is measured from the ACTION_DOWN point, so it already includes the
                    // touchSlop travelled before the pull began.
                    pullDistance = Math.max(0, event.getY() - touchDownY);
                    postInvalidate();
                    break;
            }
        }
        return true;
    }

    // asks the callback to reload the data
    private void syncUserData() {
        if (null != callback) {
            callback.onDataLoadRequested(this);
        }
    }

    /**
     * Slides the overlay out over 400 ms, from the current distance capped at maxPullDistance down
     * to defaultOffset. State is exiting while this runs. On end it returns to idle and stops and
     * drops the refresh animator, which kept the icon spinning during the exit.
     */
    public final void animateExit() {
        ValueAnimator animator = ValueAnimator.ofFloat(Math.min(pullDistance, maxPullDistance), defaultOffset);

        animator.setDuration(400);
        animator.addUpdateListener(animation -> {
            pullDistance = (float) animation.getAnimatedValue();
            postInvalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = State.idle;
                if (null != PullRefreshLayout.this.animator) {
                    PullRefreshLayout.this.animator.end();
                    PullRefreshLayout.this.animator = null;
                }
                postInvalidate();
            }
        });
        animator.start();
        state = State.exiting;
    }

    @Override public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The looping refresh animation is paused while the view is detached and resumed when it
        // is attached again.
        if (null != animator) {
            animator.resume();
        }
    }

    @Override public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != animator) {
            animator.pause();
        }
    }

    @Override public final void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // If several children are ScrollViews, the last one is used for the top-of-scroll check.
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof ScrollView) {
                this.scrollView = (ScrollView) view;
            }
        }
    }

    public void setCallback(Callback callback) { this.callback = callback; }

    public Callback callback;

    public interface Callback {
        void onDataLoadRequested(PullRefreshLayout layout);
    }

    public void setPullAble(boolean flag) {
        // Disabling makes onInterceptTouchEvent pass every event through. Enabling resets the
        // state to idle even if a pull or refresh was in progress.
        state = flag ? State.idle : State.disable;
    }

    public enum State {
        disable, idle, pulling, refreshing, exiting
    }
}
