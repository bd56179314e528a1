/*
 * Drives a floating action button's elevation through a StateListAnimator, with one AnimatorSet
 * for each of the state sets d.y, d.z, d.A, d.B, d.C and d.D. Each set changes elevation instantly
 * and moves translationZ over 100 ms. Shadow padding comes from f, and j calls n() only when
 * shouldAddPadding says padding can apply, using the same two conditions f tests.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d;

import java.util.ArrayList;

public final class FabElevationDelegate extends d {

    public FabElevationDelegate(FloatingActionButton view, FloatingActionButton.b_2 shadowImplementation) {
        super(view, shadowImplementation);
    }

    @Override
    public final float e() {
        // Reads the elevation straight from q rather than from a stored value.
        return q.getElevation();
    }

    @Override
    public final void h() {
        n();
    }

    @Override
    public final void j(float elevation, float hoverElevation, float pressedTranslationZ) {
        // StateListAnimator runs the first added state that matches, so the order of the addState
        // calls below decides which set wins when several state sets match.
        StateListAnimator elevationAnimator = new StateListAnimator();

        // Only d.y takes pressedTranslationZ. The d.z, d.A and d.B sets all take hoverElevation.
        AnimatorSet pressedSet = createElevationAnimator(elevation, pressedTranslationZ);
        elevationAnimator.addState(d.y, pressedSet);

        AnimatorSet focusedSet = createElevationAnimator(elevation, hoverElevation);
        elevationAnimator.addState(d.z, focusedSet);

        AnimatorSet hoveredSet = createElevationAnimator(elevation, hoverElevation);
        elevationAnimator.addState(d.A, hoveredSet);

        AnimatorSet enabledSet = createElevationAnimator(elevation, hoverElevation);
        elevationAnimator.addState(d.B, enabledSet);

        // These animators run in sequence: elevation is set at once, and on API 24 or lower
        // translationZ is held at its current value for 100 ms. translationZ then eases to 0 over
        // 100 ms.
        AnimatorSet hiddenSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(q, "elevation", elevation).setDuration(0));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // keep the current translation so the elevation change does not move the view
            View view_r = q;
            animators.add(ObjectAnimator.ofFloat(view_r, View.TRANSLATION_Z, view_r.getTranslationZ()).setDuration(100));
        }
        animators.add(
                ObjectAnimator.ofFloat(q, View.TRANSLATION_Z, 0f).setDuration(100));
        hiddenSet.playSequentially(animators.toArray(new Animator[0]));
        hiddenSet.setInterpolator(d.x);

        elevationAnimator.addState(d.C, hiddenSet);

        // The d.D set is added last and drops both elevation and translationZ to 0.
        AnimatorSet defaultSet = createElevationAnimator(0, 0);
        elevationAnimator.addState(d.D, defaultSet);

        q.setStateListAnimator(elevationAnimator);
        if (shouldAddPadding()) {
            n();
        }
    }

    /**
     * Plays an instant elevation change together with a 100 ms translationZ change, both using
     * interpolator d.x.
     */
    public final AnimatorSet createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(q, "elevation", elevation).setDuration(0))
                .with(ObjectAnimator.ofFloat(q, View.TRANSLATION_Z, translationZ).setDuration(100));
        set.setInterpolator(d.x);
        return set;
    }

    @Override
    public final void f(Rect rect) {
        // When the flag j on b_2's outer instance is set, the base padding applies. Otherwise the
        // padding is half of a negative size dimension, and only while b is true.
        if (((FloatingActionButton.b_2) r).this$0.j) {
            super.f(rect);
        } else {
            int minPadding = 0;


            if (b && q.getSizeDimension() < 0) {
                // For example, a size dimension of -40 gives 20 on each side. With -1, integer
                // division gives 0.
                minPadding = (0 - q.getSizeDimension()) / 2;
            }
            rect.set(minPadding, minPadding, minPadding, minPadding);
        }
    }

    public final boolean shouldAddPadding() {
        // Uses the same two conditions as f, so n() runs from j only when f may produce non-zero
        // or base padding.
        return ((FloatingActionButton.b_2) r).this$0.j || (b && q.getSizeDimension() < 0);
    }

    @Override
    public final void g() {
        // no-op
    }

    @Override
    public final void i(int[] states) {
        // no-op
    }

    @Override
    public final void l() {
        // no-op
    }

    @Override
    public final void m() {
        // no-op
    }
}
