// Stand-in for ViewAnimator 1.x (com.github.florent37.viewanimator.ViewAnimator), which is not served:
// plays a builder's property animations as one AnimatorSet. A duration of 0 jumps to the end values.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public class ViewAnimator {
    private AnimationBuilder builder;
    private AnimatorSet animatorSet;
    /**
     * Starts at 0, so a chain without duration() jumps straight to its end values, unlike
     * ViewAnimator, whose own default is 3000 ms.
     */
    long duration;
    Interpolator interpolator;
    AnimationListener.Start startListener;
    AnimationListener.Stop stopListener;

    public static AnimationBuilder animate(View view) {
        ViewAnimator viewAnimator = new ViewAnimator();
        viewAnimator.builder = new AnimationBuilder(viewAnimator, view);
        return viewAnimator.builder;
    }

    ViewAnimator start() {
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(builder.animators);
        animatorSet.setDuration(duration);
        if (interpolator != null) animatorSet.setInterpolator(interpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) startListener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) stopListener.onStop();
            }
        });
        animatorSet.start();
        if (duration == 0) animatorSet.end();
        return this;
    }

    public void cancel() {
        if (animatorSet != null) animatorSet.cancel();
    }
}
