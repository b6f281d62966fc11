package com.teldaro.virtualcall.activity;

import android.view.View;

/** Returns from a voice's preview to the list, as the back key does. */
class BackClickListener implements View.OnClickListener {
    final OtherVoiceActivity activity;

    BackClickListener(OtherVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.introPanel.setVisibility(View.VISIBLE);
        this.activity.chatPanel.setVisibility(View.GONE);
    }
}
