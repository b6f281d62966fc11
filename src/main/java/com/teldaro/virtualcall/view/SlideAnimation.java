/*
 * Gives ViewAnimation one animator per row that moves the row in from one parent width to the
 * right and back to its laid-out place.
 */
package com.teldaro.virtualcall.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Rows slide in from the right edge, each over duration ms. */
public class SlideAnimation extends ViewAnimation {
    private final long duration;

    public SlideAnimation(BaseAdapter adapter, long delay, long duration) {
        super(adapter, delay);
        this.duration = duration;
    }

    @Override
    protected Animator createAnimator(ViewGroup parent, View row) {
        // The offset is set now so the row stays off-screen during its start delay instead of
        // showing in place and then jumping.
        row.setTranslationX(parent.getWidth());
        return ObjectAnimator.ofFloat(row, "translationX", parent.getWidth(), 0)
                .setDuration(duration);
    }
}
