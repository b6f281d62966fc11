/*
 * Switches the appointment dial to setting the minute: minute mode is set, the dial gets 60 ticked
 * divisions turned to the stored minute, and only the minute label is shown.
 */
package com.teldaro.virtualcall.activity;

import android.view.View;

import com.teldaro.virtualcall.R;

class HomeMinuteClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeMinuteClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.minuteMode = true;
        this.activity.dialView.setTicksEnabled(true);
        this.activity.dialView.setCount(60);
        // Six degrees per minute, so appointMinute 15 gives 90°.
        this.activity.dialView.setRotate(this.activity.appointMinute * 6);
        // INVISIBLE keeps the hour label's space, so switching modes causes no relayout jump.
        this.activity.appointPage.findViewById(R.id.minuteTextView).setVisibility(View.VISIBLE);
        this.activity.appointPage.findViewById(R.id.hourTextView).setVisibility(View.INVISIBLE);
    }
}
