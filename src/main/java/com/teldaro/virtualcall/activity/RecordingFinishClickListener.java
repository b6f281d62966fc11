/*
 * Forwards a finish click to the recording activity only when the status text is drawn in the
 * chat_center colour, so that colour alone decides whether finishing happens; other clicks are
 * ignored.
 */
package com.teldaro.virtualcall.activity;

import android.view.View;

import com.teldaro.virtualcall.R;

class RecordingFinishClickListener implements View.OnClickListener {
    final RecordingActivity activity;

    RecordingFinishClickListener(RecordingActivity recordingActivity) {
        this.activity = recordingActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.statusText.getCurrentTextColor() == this.activity.getResources().getColor(R.color.chat_center)) {
            this.activity.onFinish(view);
        }
    }
}
