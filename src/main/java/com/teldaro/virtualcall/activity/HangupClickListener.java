/*
 * Stops a preview: it calls release on the voice adapter, cancels the animator if one exists, and
 * shows the intro panel again in place of the chat panel.
 */
package com.teldaro.virtualcall.activity;

import android.view.View;

/** Ends a voice's preview and returns to the list. */
class HangupClickListener implements View.OnClickListener {
    final OtherVoiceActivity activity;

    HangupClickListener(OtherVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.voiceAdapter.release();
        // The animator is null until a preview has created it.
        if (this.activity.animator != null) {
            this.activity.animator.cancel();
        }
        this.activity.introPanel.setVisibility(View.VISIBLE);
        this.activity.chatPanel.setVisibility(View.GONE);
    }
}
