/*
 * Static helpers that start one-shot property animations on a view: a decelerating horizontal
 * slide, and a paired fade-and-scale in or out. Each call builds fresh ObjectAnimators and starts
 * them at once, keeping no state between calls. A second call while one is running starts another
 * animator on the same properties.
 */
package com.telnono.demo.standard.master.ui.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimationUtil {

    /**
     * Animates the view's x through the given values with deceleration. A single value animates
     * from the current x to that value.
     */
    public static void animX(View view, int duration, float... values) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "x", values);
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    public static void animFadeIn(View view, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaAnim.setDuration(duration);

        // Scale starts at 70%, so the view grows while it fades in. Fade-out mirrors this,
        // shrinking back to 70% as alpha drops to 0.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f);
        scaleXAnim.setDuration(duration);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1.0f);
        scaleYAnim.setDuration(duration);

        animatorSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        animatorSet.start();
    }

    public static void animFadeOut(View view, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alphaAnim.setDuration(duration);

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f);
        scaleXAnim.setDuration(duration);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f);
        scaleYAnim.setDuration(duration);

        animatorSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }
}
