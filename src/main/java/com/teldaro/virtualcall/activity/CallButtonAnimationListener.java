/*
 * Scales the call button up and back down in step with an animator's float value.
 */
package com.teldaro.virtualcall.activity;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/** Makes the call button swell and settle once. */
class CallButtonAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final OtherVoiceActivity activity;
    private final ImageView callButton;

    CallButtonAnimationListener(OtherVoiceActivity activity, ImageView callButton) {
        this.activity = activity;
        this.callButton = callButton;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // For values from 0 to 100, sin(π·v/100) rises to 1 at 50, giving scale 1.2, and falls
        // back to 0 at 100, giving scale 1.
        float scale = 1 + 0.2f * (float) Math.sin(Math.PI * value / 100);
        callButton.setScaleX(scale);
        callButton.setScaleY(scale);
    }
}
