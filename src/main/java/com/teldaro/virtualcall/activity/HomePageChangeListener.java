package com.teldaro.virtualcall.activity;

import android.support.v4.view.ViewPager;

import com.teldaro.virtualcall.R;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeActivity activity;

    HomePageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the shortcut countdown with ticks off. Any other page is the appointment page
        // and shows appointMinute.
        if (position == 0) {
            this.activity.dialView.setTicksEnabled(false);
            this.activity.shortcutMode = true;
            this.activity.shortcutDot.setBackgroundResource(R.drawable.white_dot);
            this.activity.appointDot.setBackgroundResource(R.drawable.gray_dot);
            this.activity.dialView.setCount(60);
            // At one minute (countdownMinutes 1, countdownSeconds 0) the right arrow is lit and the
            // dial is not rotated.
            if (this.activity.countdownMinutes == 1 && this.activity.countdownSeconds == 0) {
                this.activity.dialView.updateArrows(true, true);
            } else {
                this.activity.dialView.updateArrows(true, false);
                // Six degrees per second. For example, 45 seconds turns the dial to 270°.
                this.activity.dialView.setRotate(this.activity.countdownSeconds * 6);
            }
        } else {
            this.activity.shortcutMode = false;
            this.activity.dialView.setTicksEnabled(true);
            // The appointment dial wraps round, as when home opens on this page: an hour of 12 or
            // later sits at 360° or more, where a held dial could not turn forwards.
            this.activity.dialView.setLoopEnabled(true);
            this.activity.shortcutDot.setBackgroundResource(R.drawable.gray_dot);
            this.activity.appointDot.setBackgroundResource(R.drawable.white_dot);
            this.activity.dialView.setCount(60);
            // Returning to the appointment page always shows minutes, whatever hour or minute mode
            // was last chosen.
            this.activity.dialView.setRotate(this.activity.appointMinute * 6);
        }
    }
}
