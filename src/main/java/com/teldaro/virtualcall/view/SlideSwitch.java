/*
 * Draws a pill-shaped track with a round knob at its on or off end and turns touches into state
 * changes. onTouchEvent tells a tap from a slide by a quarter-width threshold. Taps go through
 * performClick, and both paths end in change, which sets the state, redraws and notifies the
 * listener.
 */
package com.teldaro.virtualcall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teldaro.virtualcall.util.DensityUtil;

/**
 * An on/off switch. A tap toggles it, a slide sets it to the side it ends on; either way the
 * listener hears of a change. setState sets it without telling the listener.
 */
public class SlideSwitch extends View {
    private static final int ON_COLOR = Color.rgb(0x43, 0xA0, 0x47);
    private static final int OFF_COLOR = Color.rgb(0xBD, 0xBD, 0xBD);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private float downX;
    private boolean slid;
    private SlideListener listener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setState(boolean on) {
        this.on = on;
        invalidate();
    }

    public boolean isOn() {
        return on;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // By default the switch is 52 by 28 dp, and resolveSize lets the layout's limits override
        // either side.
        setMeasuredDimension(resolveSize(DensityUtil.dpToPx(52), widthMeasureSpec),
                resolveSize(DensityUtil.dpToPx(28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(on ? ON_COLOR : OFF_COLOR);
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits half a height from its end, and its radius is 2 dp less than half
        // the height, leaving a margin inside the track.
        float knobX = on ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(knobX, h / 2, h / 2 - DensityUtil.dpToPx(2), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the event unconsumed.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                slid = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved more than a quarter of the width from where it went
                // down (13 dp at the default 52 dp), the gesture is a slide for good, even if the
                // finger comes back.
                if (Math.abs(event.getX() - downX) > getWidth() / 4f) {
                    slid = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!slid) {
                    performClick();
                } else if ((event.getX() > downX) != on) {
                    change(!on);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        // The super call runs any click listener and the accessibility event before the toggle.
        super.performClick();
        change(!on);
        return true;
    }

    private void change(boolean next) {
        setState(next);
        if (listener != null) {
            if (next) {
                listener.onSlideOn(this);
            } else {
                listener.onSlideOff(this);
            }
        }
    }
}
