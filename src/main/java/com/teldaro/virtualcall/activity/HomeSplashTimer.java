package com.teldaro.virtualcall.activity;

import android.os.CountDownTimer;

import com.teldaro.virtualcall.R;

class HomeSplashTimer extends CountDownTimer {
    final HomeActivity activity;
    private final long totalMillis;

    HomeSplashTimer(HomeActivity activity, long millisInFuture, long countDownInterval, long totalMillis) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.totalMillis = totalMillis;
    }

    @Override // android.os.CountDownTimer
    public void onTick(long millisUntilFinished) {
        long elapsed = this.totalMillis - millisUntilFinished;
    }

    @Override // android.os.CountDownTimer
    public void onFinish() {
        // When the countdown ends, the main layout is removed with GONE and online data is loaded
        // in its place.
        this.activity.findViewById(R.id.main).setVisibility(8);
        this.activity.loadOnlineData();
    }
}
