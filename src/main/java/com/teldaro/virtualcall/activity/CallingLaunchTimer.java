/*
 * Counts down to a simulated incoming call: while home is in shortcut mode each tick shows the
 * remaining whole seconds and turns the dial, and when time runs out the display is reset and
 * CallingActivity is started.
 */
package com.teldaro.virtualcall.activity;

import android.content.Intent;
import android.os.CountDownTimer;

class CallingLaunchTimer extends CountDownTimer {
    final HomeActivity activity;

    CallingLaunchTimer(HomeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (this.activity.shortcutMode) {
            // Seconds are truncated, so 7500 ms shows as 7 and is padded to "07".
            if (millisUntilFinished / 1000 < 10) {
                this.activity.countdownSecondsText.setText("0" + (millisUntilFinished / 1000));
            } else {
                this.activity.countdownSecondsText.setText(String.valueOf(millisUntilFinished / 1000));
            }
            // Six degrees per second, so 45 s left turns the dial 270°.
            this.activity.dialView.setRotate((millisUntilFinished / 1000) * 6);
        }
    }

    @Override
    public void onFinish() {
        this.activity.countdownSecondsText.setText("00");
        this.activity.dialView.setRotate(0.0f);
        Intent intent = new Intent(this.activity.context, CallingActivity.class);
        this.activity.startActivity(intent);
    }
}
