/*
 * Switches the appointment dial to setting the hour: minute mode is cleared, the dial gets 12
 * ticked divisions turned to the stored hour, and only the hour label is shown.
 */
package com.teldaro.virtualcall.activity;

import android.view.View;

import com.teldaro.virtualcall.R;

class HomeHourClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeHourClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.minuteMode = false;
        this.activity.dialView.setTicksEnabled(true);
        this.activity.dialView.setCount(12);
        // Thirty degrees per hour, so appointHour 3 turns the dial 90°.
        this.activity.dialView.setRotate(this.activity.appointHour * 30);
        // INVISIBLE keeps the minute label's space, so the layout does not shift when
        // switching modes.
        this.activity.appointPage.findViewById(R.id.minuteTextView).setVisibility(View.INVISIBLE);
        this.activity.appointPage.findViewById(R.id.hourTextView).setVisibility(View.VISIBLE);
    }
}
