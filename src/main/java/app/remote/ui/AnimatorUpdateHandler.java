/*
 * A single shared, stateless animation update listener whose callback has an empty body.
 */
package app.remote.ui;

import android.animation.ValueAnimator;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

    public static final AnimatorUpdateHandler INSTANCE = new AnimatorUpdateHandler();

    /**
     * Nothing is read from the animator, so attaching this listener adds no per-frame work.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
}
}
