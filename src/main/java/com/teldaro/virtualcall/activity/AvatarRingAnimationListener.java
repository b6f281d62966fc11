/*
 * An animator update listener that, on every frame, draws an arc into a new bitmap and shows it in
 * the avatar view. The arc's sweep is the animator's elapsed play time measured against the given
 * duration.
 */
package com.teldaro.virtualcall.activity;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

/** Draws a ring round the avatar that closes as the voice plays through its duration. */
class AvatarRingAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final OtherVoiceActivity activity;
    private final ImageView avatarView;
    private final int duration;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    AvatarRingAnimationListener(OtherVoiceActivity activity, ImageView avatarView, int duration) {
        this.activity = activity;
        this.avatarView = avatarView;
        this.duration = duration;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0x43, 0xA0, 0x47));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // At least 1 px, so createBitmap never gets a zero size before the view is laid out.
        int size = Math.max(avatarView.getWidth(), 1);
        // The share of the duration played, capped at 1: 1500 ms into a 3000 ms duration gives
        // 0.5, a 180° arc. With a zero duration, min(time, 0) / 1 is 0, so no arc is drawn.
        float played = Math.min(animation.getCurrentPlayTime(), duration) / (float) Math.max(duration, 1);
        float stroke = size / 16f;
        paint.setStrokeWidth(stroke);
        // A new bitmap each frame replaces the view's image, so only the ring is shown.
        Bitmap ring = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The rectangle is inset by the stroke width so the stroke isn't clipped. Starting at -90°
        // puts the arc's start at the top, and a positive sweep grows it clockwise.
        new Canvas(ring).drawArc(new RectF(stroke, stroke, size - stroke, size - stroke), -90,
                360 * played, false, paint);
        avatarView.setImageBitmap(ring);
    }
}
