package com.teldaro.virtualcall.listener;

/** Taps on the dial's arrows and on the hour or minute of the time in its centre. */
public interface OnClickLeftOrRightListener {
    /**
     * @param isMinuteMode true while the dial has 60 steps
     * @param isRight      the right arrow was tapped, else the left one
     */
    void onClickLeftOrRight(boolean isMinuteMode, boolean isRight);

    void onHourMode();

    void onMinuteMode();
}
