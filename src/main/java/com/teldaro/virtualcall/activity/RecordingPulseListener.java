/*
 * Each animation frame rebuilds the pulse image at a size and corner radius that grow with the
 * animated value, replaces the bitmap held by the activity and shows it on both pulse views.
 */
package com.teldaro.virtualcall.activity;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.graphics.BitmapFactory;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.util.AddressGenerator;
import com.teldaro.virtualcall.util.DensityUtil;

class RecordingPulseListener implements ValueAnimator.AnimatorUpdateListener {
    final RecordingActivity activity;
    private IntEvaluator evaluator;

    RecordingPulseListener(RecordingActivity recordingActivity) {
        this.activity = recordingActivity;
        this.evaluator = new IntEvaluator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // At an animated value of 50 the fraction is 0.5: size 30 + 17 = 47 dp and radius 5 +
        // 13.5, truncated to 18 dp.
        float fraction = (Float) valueAnimator.getAnimatedValue() / 100.0f;
        int size = this.evaluator.evaluate(fraction, DensityUtil.dpToPx(30.0f), DensityUtil.dpToPx(64.0f));
        int radius = this.evaluator.evaluate(fraction, DensityUtil.dpToPx(5.0f), DensityUtil.dpToPx(32.0f));
        // pulseBitmap must already hold a bitmap when the first frame arrives, as it is recycled
        // without a null check.
        this.activity.pulseBitmap.recycle();
        this.activity.pulseBitmap = AddressGenerator.createRoundedBitmap(BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.record_pulse), size, size, radius);
        this.activity.leftPulseView.setImageBitmap(this.activity.pulseBitmap);
        this.activity.rightPulseView.setImageBitmap(this.activity.pulseBitmap);
    }
}
