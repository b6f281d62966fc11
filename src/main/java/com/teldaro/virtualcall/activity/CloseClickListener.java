/*
 * A click listener that finishes the voice screen and returns to whatever started it, with no
 * result set here.
 */
package com.teldaro.virtualcall.activity;

import android.view.View;

/** Closes the voice screen. */
class CloseClickListener implements View.OnClickListener {
    final OtherVoiceActivity activity;

    CloseClickListener(OtherVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
