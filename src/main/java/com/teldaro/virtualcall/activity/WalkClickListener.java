package com.teldaro.virtualcall.activity;

import android.view.View;

/** A tap on the first-launch tip hides it. */
class WalkClickListener implements View.OnClickListener {
    final HomeActivity activity;

    WalkClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.tipLayout.setVisibility(View.GONE);
    }
}
