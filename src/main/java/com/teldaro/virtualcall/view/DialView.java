/*
 * Draws a round dial and handles its input. Its angle in degrees changes through a drag or through
 * setRotate, and drag changes are reported to OnRotateAngleListener, while taps go to
 * OnClickStartListener and OnClickLeftOrRightListener. onTouchEvent sorts each gesture once, at
 * ACTION_DOWN, with touchModeAt. drag turns changes in touch angle into a stepped dial angle, and
 * tap fires only when the finger lifts on the region it went down on. onDraw reads the same fields
 * the setters change, and most of those setters invalidate so the change shows at once.
 */
package com.teldaro.virtualcall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.teldaro.virtualcall.listener.OnClickLeftOrRightListener;
import com.teldaro.virtualcall.listener.OnRotateAngleListener;
import com.teldaro.virtualcall.listener.OnClickStartListener;
import com.teldaro.virtualcall.util.ActivityUtils;

/**
 * A round dial. Dragging round the centre turns it in steps of 360/count degrees; tapping the
 * centre button or one of the two arrows below the ring reports the tap. While the centre shows
 * a time (HH:MM), a tap on its left half also selects hours and on its right half minutes.
 *
 * <p>Geometry, with r half the view's smaller side and (cx, cy) its centre: the centre button is
 * the circle of radius {@link #CENTER_RATIO}·r; the arrows are circles of radius
 * {@link #ARROW_RATIO}·r at (cx ∓ {@link #ARROW_OFFSET}·r, cy + {@link #ARROW_OFFSET}·r); a
 * touch anywhere else drags.
 */
public class DialView extends View {
    public static final float CENTER_RATIO = 0.45f;
    public static final float ARROW_RATIO = 0.18f;
    public static final float ARROW_OFFSET = 0.82f;

    /**
     * One of these is stored in touchMode for each gesture, set at ACTION_DOWN and cleared at up
     * or cancel.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_CENTER = 1;
    private static final int TOUCH_LEFT = 2;
    private static final int TOUCH_RIGHT = 3;
    private static final int TOUCH_DRAG = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path arrow = new Path();

    private OnClickStartListener startListener;
    private OnClickLeftOrRightListener leftRightListener;
    private OnRotateAngleListener rotateListener;

    private float angle;
    /**
     * The number of steps in a turn, so a step is 360/count degrees: 6 degrees at the default 60.
     * Taps on the arrows also report whether count is 60.
     */
    private int count = 60;
    private boolean ticksEnabled;
    private boolean loopEnabled;
    private boolean canMove = true;
    /**
     * The left arrow starts lit and the right one unlit.
     */
    private boolean leftLit = true;
    private boolean rightLit;
    /**
     * While this contains a colon, a tap on the centre also picks hours or minutes.
     */
    private String text = "00:00";

    private int touchMode = TOUCH_NONE;
    /** The drag's angle before it is held or wrapped and cut to steps. */
    private float dragAngle;
    /**
     * The touch angle seen at the last event, so each move adds only the change since then.
     */
    private float lastTouchAngle;

    public DialView(Context context) {
        super(context);
    }

    public void setOnClickStartListener(OnClickStartListener listener) {
        startListener = listener;
    }

    public void setOnClickLeftOrRightListener(OnClickLeftOrRightListener listener) {
        leftRightListener = listener;
    }

    public void setOnRotateAngleListener(OnRotateAngleListener listener) {
        rotateListener = listener;
    }

    /** Turns the dial to angle degrees without telling the listener. */
    public void setRotate(float angle) {
        this.angle = angle;
        invalidate();
    }

    public void resetAngle() {
        setRotate(0);
    }

    /** Lights the left and the right arrow; the second is handed on with each turn. */
    public void updateArrows(boolean leftLit, boolean rightLit) {
        this.leftLit = leftLit;
        this.rightLit = rightLit;
        invalidate();
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    /** With loop on, turning past a full turn starts again at 0; with it off, 0 to 360 holds. */
    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    /** The number of steps in a full turn. */
    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setTicksEnabled(boolean ticksEnabled) {
        this.ticksEnabled = ticksEnabled;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = ActivityUtils.getScreenWidth(getContext());
        // Sizes the dial from the screen width. For example, at 1080 px: 540 / 2.51 × 1.51 × 2 /
        // 1.57 × 1.3 ≈ 537 px, about half the width. resolveSize lets an exact size from the
        // layout win and caps the value at an at-most limit.
        int size = (int) (screenWidth / 2 / 2.51F * 1.51F * 2 / 1.57F * 1.3F);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private float radius() {
        // Half the smaller side keeps the dial inside a view that is not square.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** Degrees clockwise from the top of the dial to the point. */
    private float angleOf(float x, float y) {
        // Passing the x offset as atan2's first argument and the flipped y offset as its second
        // puts 0 at the top and makes angles grow clockwise: right is 90, bottom is 180, and left
        // gives -90, which becomes 270.
        double degrees = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        return (float) ((degrees + 360) % 360);
    }

    private boolean within(float x, float y, float px, float py, float r) {
        // Compares squared distances, so no square root is needed.
        return (x - px) * (x - px) + (y - py) * (y - py) <= r * r;
    }

    private int touchModeAt(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        if (within(x, y, cx, cy, CENTER_RATIO * r)) {
            return TOUCH_CENTER;
        }
        // Arrow centres lie 0.82r along each axis from the centre, and a radius of 0.18r reaches
        // exactly r, so in a square view each arrow fills a bottom corner outside the ring.
        if (within(x, y, cx - ARROW_OFFSET * r, cy + ARROW_OFFSET * r, ARROW_RATIO * r)) {
            return TOUCH_LEFT;
        }
        if (within(x, y, cx + ARROW_OFFSET * r, cy + ARROW_OFFSET * r, ARROW_RATIO * r)) {
            return TOUCH_RIGHT;
        }
        return TOUCH_DRAG;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = touchModeAt(x, y);
                // A new drag continues from the shown angle, not from the unsnapped value the last
                // drag left behind.
                dragAngle = angle;
                // Recording the angle at touch-down means the first move measures from here, so
                // the dial does not jump to the finger.
                lastTouchAngle = angleOf(x, y);
                if (rotateListener != null) {
                    rotateListener.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only gestures that began outside the centre and the arrows drag, and canMove is
                // checked on every move.
                if (touchMode == TOUCH_DRAG && canMove) {
                    drag(angleOf(x, y));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap counts only when the finger lifts inside the region where it went down: a
                // press on the left arrow released over the centre does nothing.
                if (touchMode != TOUCH_DRAG && touchMode == touchModeAt(x, y)) {
                    tap(touchMode, x);
                }
                touchMode = TOUCH_NONE;
                if (rotateListener != null) {
                    rotateListener.onTouchUp();
                }
                return true;
            // A cancel gives no tap but still sends onTouchUp, so every onTouchDown gets a
            // matching up.
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                if (rotateListener != null) {
                    rotateListener.onTouchUp();
                }
                return true;
            default:
                return true;
        }
    }

    private void drag(float touchAngle) {
        float delta = touchAngle - lastTouchAngle;
        // Unwraps the jump across 0/360: going from 350 to 10 gives -340, which becomes +20.
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        lastTouchAngle = touchAngle;
        dragAngle += delta;
        if (loopEnabled) {
            // Wraps into the range 0 to below 360. For example, -15 becomes (-15 % 360 + 360) %
            // 360 = 345.
            dragAngle = (dragAngle % 360 + 360) % 360;
        } else {
            // Without loop the angle is clamped, so dragging past an end holds there, and
            // reversing moves off the limit at once.
            dragAngle = Math.max(0, Math.min(360, dragAngle));
        }
        float step = 360f / count;
        // Snaps to the nearest step. For example, with a 6-degree step, 100 / 6 ≈ 16.67 rounds to
        // 17, giving 102.
        float stepped = Math.round(dragAngle / step) * step;
        // With loop on, 358 rounds to 360 and is stored as 0, so a full turn is never reported as
        // both 0 and 360.
        if (loopEnabled && stepped >= 360) {
            stepped = 0;
        }
        // The listener hears only when the stepped angle changes, not on every move.
        if (stepped != angle) {
            setRotate(stepped);
            if (rotateListener != null) {
                rotateListener.onRotateAngleChanged(angle, rightLit);
            }
        }
    }

    private void tap(int target, float x) {
        if (target == TOUCH_CENTER) {
            // When the text shows a time, the centre tap picks hours or minutes by which half was
            // touched, and the start listener is still called afterwards.
            if (leftRightListener != null && text.indexOf(':') >= 0) {
                if (x < getWidth() / 2f) {
                    leftRightListener.onHourMode();
                } else {
                    leftRightListener.onMinuteMode();
                }
            }
            if (startListener != null) {
                startListener.onStartButtonClick();
            }
        } else if (canMove && leftRightListener != null) {
            // Arrow taps are ignored while the dial can't move. The first argument is true when
            // count is 60 and the second is true for the right arrow.
            leftRightListener.onClickLeftOrRight(count == 60, target == TOUCH_RIGHT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        // Radius of the ring that the progress arc and the pointer dot sit on.
        float ring = r * 0.7f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.06f);
        paint.setColor(Color.argb(90, 255, 255, 255));
        canvas.drawCircle(cx, cy, ring, paint);
        paint.setColor(Color.rgb(0x4F, 0xC3, 0xF7));
        oval.set(cx - ring, cy - ring, cx + ring, cy + ring);
        // The arc starts at -90, the top, and sweeps angle degrees clockwise, matching angleOf's
        // zero.
        canvas.drawArc(oval, -90, angle, false, paint);

        if (ticksEnabled) {
            paint.setStrokeWidth(r * 0.015f);
            paint.setColor(Color.WHITE);
            for (int i = 0; i < count; i++) {
                double a = Math.toRadians(i * 360.0 / count);
                // Every fifth tick starts further in, at 0.78r instead of 0.82r, and all ticks end
                // at 0.88r.
                float inner = i % 5 == 0 ? r * 0.78f : r * 0.82f;
                canvas.drawLine(cx + (float) Math.sin(a) * inner, cy - (float) Math.cos(a) * inner,
                        cx + (float) Math.sin(a) * r * 0.88f, cy - (float) Math.cos(a) * r * 0.88f, paint);
            }
        }

        paint.setStyle(Paint.Style.FILL);
        double pointer = Math.toRadians(angle);
        paint.setColor(Color.WHITE);
        // The pointer dot sits on the ring at angle, using the same sin/cos convention as angleOf.
        canvas.drawCircle(cx + (float) Math.sin(pointer) * ring, cy - (float) Math.cos(pointer) * ring,
                r * 0.08f, paint);

        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(cx, cy, CENTER_RATIO * r, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r * 0.28f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // to centre the text vertically.
        canvas.drawText(text, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);

        // A negative size flips the triangle so the left arrow points left.
        drawArrow(canvas, cx - ARROW_OFFSET * r, cy + ARROW_OFFSET * r, -ARROW_RATIO * r, leftLit);
        drawArrow(canvas, cx + ARROW_OFFSET * r, cy + ARROW_OFFSET * r, ARROW_RATIO * r, rightLit);
    }

    /** A triangle pointing left (size below 0) or right, bright when lit. */
    private void drawArrow(Canvas canvas, float x, float y, float size, boolean lit) {
        arrow.reset();
        // The tip is at x + size and the base at x - size/2, with half-height 0.8|size|. For
        // example, size -10 puts the tip at x - 10 and the base at x + 5.
        arrow.moveTo(x + size, y);
        arrow.lineTo(x - size / 2, y - Math.abs(size) * 0.8f);
        arrow.lineTo(x - size / 2, y + Math.abs(size) * 0.8f);
        arrow.close();
        paint.setColor(lit ? Color.WHITE : Color.argb(80, 255, 255, 255));
        canvas.drawPath(arrow, paint);
    }
}
