package com.teldaro.virtualcall.listener;

/** Dragging the dial round. */
public interface OnClickLeftOrRightListener2 {
    /**
     * @param angle      the dial's angle in degrees, a whole number of steps
     * @param isMaxAlpha the right arrow is lit (the second value of DialView.updateArrows)
     */
    void onRotateAngleChanged(float angle, boolean isMaxAlpha);

    void onTouchDown();

    void onTouchUp();
}
