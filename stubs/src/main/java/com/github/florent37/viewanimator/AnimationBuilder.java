// Stand-in for ViewAnimator 1.x (com.github.florent37.viewanimator.AnimationBuilder), which is not
// served: collects the property animations of one view; all of them run together.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final ViewAnimator viewAnimator;
    private final View view;
    final List<Animator> animators = new ArrayList<>();

    AnimationBuilder(ViewAnimator viewAnimator, View view) {
        this.viewAnimator = viewAnimator;
        this.view = view;
    }

    public AnimationBuilder translationX(float... x) {
        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, x));
        return this;
    }

    public AnimationBuilder rotation(float... rotation) {
        animators.add(ObjectAnimator.ofFloat(view, View.ROTATION, rotation));
        return this;
    }

    public AnimationBuilder scale(float... scale) {
        animators.add(ObjectAnimator.ofFloat(view, View.SCALE_X, scale));
        animators.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
        return this;
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.duration = duration;
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        viewAnimator.interpolator = interpolator;
        return this;
    }

    public AnimationBuilder decelerate() {
        return interpolator(new DecelerateInterpolator());
    }

    public AnimationBuilder onStart(AnimationListener.Start startListener) {
        viewAnimator.startListener = startListener;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        viewAnimator.stopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }
}
