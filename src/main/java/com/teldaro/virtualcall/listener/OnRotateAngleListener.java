package com.teldaro.virtualcall.listener;

/** Dragging the dial round. */
public interface OnRotateAngleListener {
    /**
     * @param angle    the dial's angle in degrees, a whole number of steps
     * @param rightLit the right arrow is lit (the second value of DialView.updateArrows)
     */
    void onRotateAngleChanged(float angle, boolean rightLit);

    void onTouchDown();

    void onTouchUp();
}
