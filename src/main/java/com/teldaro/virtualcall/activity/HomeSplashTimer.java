package com.teldaro.virtualcall.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.teldaro.virtualcall.R;

class HomeSplashTimer extends CountDownTimer {
    final HomeActivity activity;

    HomeSplashTimer(HomeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // When the countdown ends, the splash layout is removed with GONE and the callers'
        // addresses are loaded.
        this.activity.findViewById(R.id.main).setVisibility(View.GONE);
        this.activity.loadAddresses();
    }
}
