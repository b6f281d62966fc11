package com.teldaro.virtualcall.listener;

import com.teldaro.virtualcall.model.VoiceItem;

public interface CallListener {
    /** A voice was tapped and plays; duration is its length in ms, or -1 when it can't play. */
    void onVoiceSelected(VoiceItem voice, int duration);
}
