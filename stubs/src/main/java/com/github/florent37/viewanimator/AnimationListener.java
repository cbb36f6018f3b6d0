// Stand-in for ViewAnimator 1.x (com.github.florent37.viewanimator.AnimationListener), which is not
// served: start and stop callbacks of an animation.
package com.github.florent37.viewanimator;

public class AnimationListener {
    private AnimationListener() {
    }

    public interface Start {
        void onStart();
    }

    public interface Stop {
        void onStop();
    }
}
