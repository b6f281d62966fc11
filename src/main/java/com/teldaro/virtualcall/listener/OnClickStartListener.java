package com.teldaro.virtualcall.listener;

/** A tap on the centre of the dial. */
public interface OnClickStartListener {
    void onStartButtonClick();
}
