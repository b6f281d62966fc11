/*
 * Gives one view a looping pulse that scales it up to 120% and back. The animator is built once in
 * the constructor, and the three methods start, pause or end that same animator.
 */
package com.teldaro.virtualcall.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/** Pulses the call screen's answer handle while the call rings. */
public class DialController {
    private final ObjectAnimator animator;

    public DialController(View handle) {
        animator = ObjectAnimator.ofPropertyValuesHolder(handle,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f));
        animator.setDuration(600);
        // Infinite repeats in reverse mode make each 600 ms leg alternate between growing and
        // shrinking, so one full pulse lasts 1200 ms.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
    }

    /** Starts the pulse, or resumes it after pauseAnimation. */
    public void startAnimation() {
        // Paused is checked first so that a paused pulse continues from where it stopped instead
        // of starting over.
        if (animator.isPaused()) {
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void pauseAnimation() {
        animator.pause();
    }

    public void stopAnimation() {
        // Ending, unlike pausing, finishes the animator, so the next startAnimation starts it
        // afresh.
        animator.end();
    }
}
