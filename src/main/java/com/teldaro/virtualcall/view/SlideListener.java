/*
 * Callbacks a SlideSwitch calls after a tap or slide changes its state.
 */
package com.teldaro.virtualcall.view;

public interface SlideListener {
    void onSlideOn(SlideSwitch slideSwitch);

    void onSlideOff(SlideSwitch slideSwitch);
}
