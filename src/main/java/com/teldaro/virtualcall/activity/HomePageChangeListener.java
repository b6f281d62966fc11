package com.teldaro.virtualcall.activity;

import android.support.v4.view.ViewPager;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeActivity activity;

    HomePageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int state) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageSelected(int position) {
        // Page 0 is the shortcut countdown with ticks off. Any other page is the appointment page
        // and shows appointMinute.
        if (position == 0) {
            this.activity.dialView.setTicksEnabled(false);
            this.activity.shortcutMode = true;
            this.activity.shortcutDot.setBackgroundResource(2130837545);
            this.activity.appointDot.setBackgroundResource(2130837544);
            this.activity.dialView.setCount(60);
            // When countdownTens is 1 and countdownSeconds is 0, the dial uses the other tick mode
            // and is not rotated.
            if (this.activity.countdownTens == 1 && this.activity.countdownSeconds == 0) {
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
            this.activity.shortcutDot.setBackgroundResource(2130837544);
            this.activity.appointDot.setBackgroundResource(2130837545);
            this.activity.dialView.setCount(60);
            // Returning to the appointment page always shows minutes, whatever hour or minute mode
            // was last chosen.
            this.activity.dialView.setRotate(this.activity.appointMinute * 6);
        }
    }
}
