/*
 * Stores the previewed voice's name, id and path as the call's voice, then closes the voice screen
 * with RESULT_OK.
 */
package com.teldaro.virtualcall.activity;

import android.app.Activity;
import android.view.View;

import com.teldaro.virtualcall.model.VoiceItem;

/** Chooses the previewed voice for the call and closes the voice screen. */
class CallClickListener implements View.OnClickListener {
    final OtherVoiceActivity activity;

    CallClickListener(OtherVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VoiceItem voice = this.activity.selectedVoice;
        // While no voice has been previewed, nothing is stored and the screen stays open.
        if (voice == null) {
            return;
        }
        this.activity.preferences.put("voice_name", voice.getName());
        this.activity.preferences.put("voice_id", voice.getId());
        this.activity.preferences.put("voice_path", voice.getPath());
        // no_voice is cleared so the chosen voice is used. All four values are written by the
        // single commit below, before the result is set.
        this.activity.preferences.put("no_voice", false);
        this.activity.preferences.commit();
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
