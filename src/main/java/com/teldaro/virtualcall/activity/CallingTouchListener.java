/*
 * Drives the slide-to-answer gesture on the calling screen: a press shows the decline, answer and
 * centre buttons and pauses the dial animation, moves light up whichever target the finger is
 * over, and a release either restores the idle screen or declines or answers. The activity's
 * cancelled flag carries state between events: moves set it, and release reads it to decide
 * whether any choice is made. Answering stops the ring and vibration, marks the call as no longer
 * ringing, may start the caller's voice and starts the activity's one-hour timer.
 */
package com.teldaro.virtualcall.activity;

import android.media.AudioManager;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.config.PrefKeys;
import com.teldaro.virtualcall.util.ActivityUtils;
import com.teldaro.virtualcall.util.AddressGenerator;
import com.teldaro.virtualcall.util.DensityUtil;

class CallingTouchListener implements View.OnTouchListener {
    final CallingActivity activity;

    CallingTouchListener(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touching reveals the three buttons, hides the hint and pauses the dial animation until
        // the gesture ends.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.hintText.setVisibility(View.GONE);
            this.activity.centerButton.setVisibility(View.VISIBLE);
            this.activity.leftButton.setVisibility(View.VISIBLE);
            this.activity.rightButton.setVisibility(View.VISIBLE);
            this.activity.dialController.pauseAnimation();
        } else {
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            // Vertical position of the row holding the decline and answer buttons
            float buttonRowY = ActivityUtils.getScreenHeight(this.activity.context) - (DensityUtil.dpToPx(32.0f) + this.activity.buttonSize);
            // Squared distance from the centre point, compared with (buttonSize − 10)² so no
            // square root is needed; with buttonSize 180 the finger must be more than 170 px away.
            float distanceSquared = ((this.activity.centerX - rawX) * (this.activity.centerX - rawX)) + ((this.activity.centerY - rawY) * (this.activity.centerY - rawY));
            // A move only highlights a target, and cancelled records whether the finger is
            // currently off every side target.
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Side band: within half a button of the row, so 1554 to 1734 with the numbers
                // above, and outside the radius around the centre.
                if (rawY >= buttonRowY - (this.activity.buttonSize / 2.0f) && rawY <= (this.activity.buttonSize / 2.0f) + buttonRowY && distanceSquared > (this.activity.buttonSize - 10.0f) * (this.activity.buttonSize - 10.0f)) {
                    // Only the far left and far right of the band count; between centerX ±
                    // buttonSize/2 nothing changes and cancelled keeps its last value.
                    if (rawX <= this.activity.centerX - (this.activity.buttonSize / 2.0f)) {
                        this.activity.leftButton.setImageResource(R.drawable.decline_lit);
                        this.activity.cancelled = false;
                    } else if (rawX >= this.activity.centerX + (this.activity.buttonSize / 2.0f)) {
                        this.activity.rightButton.setImageResource(R.drawable.answer_lit);
                        this.activity.cancelled = false;
                    }
                } else if (distanceSquared > (this.activity.buttonSize - 10.0f) * (this.activity.buttonSize - 10.0f) && rawY <= buttonRowY - this.activity.buttonSize && rawX >= this.activity.centerX - (this.activity.buttonSize / 2.0f) && rawX <= this.activity.centerX + (this.activity.buttonSize / 2.0f)) {
                    this.activity.centerButton.setImageResource(R.drawable.center_lit);
                } else {
                    // Off every target, all three images go back to normal and the gesture is
                    // marked as cancelled.
                    this.activity.cancelled = true;
                    this.activity.leftButton.setImageResource(R.drawable.decline_normal);
                    this.activity.rightButton.setImageResource(R.drawable.answer_normal);
                    this.activity.centerButton.setImageResource(R.drawable.center_normal);
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture ends without a choice, wherever it was.
                if (this.activity.cancelled || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Stays true into the next gesture, so a later release counts only after a
                    // move has landed on a side target.
                    this.activity.cancelled = true;
                    this.activity.dialController.startAnimation();
                    this.activity.hintText.setVisibility(View.VISIBLE);
                    this.activity.leftButton.setImageResource(R.drawable.decline_normal);
                    this.activity.rightButton.setImageResource(R.drawable.answer_normal);
                    this.activity.centerButton.setImageResource(R.drawable.center_normal);
                    this.activity.leftButton.setVisibility(View.GONE);
                    this.activity.rightButton.setVisibility(View.GONE);
                    this.activity.centerButton.setVisibility(View.GONE);
                } else if (rawY >= buttonRowY - (this.activity.buttonSize / 2.0f) && rawY <= (this.activity.buttonSize / 2.0f) + buttonRowY && distanceSquared > (this.activity.buttonSize - 10.0f) * (this.activity.buttonSize - 10.0f)) {
                    if (rawX <= this.activity.centerX - (this.activity.buttonSize / 2.0f)) {
                        // Declined
                        if (this.activity.player != null && this.activity.player.isPlaying()) {
                            this.activity.player.stop();
                            this.activity.player.release();
                            this.activity.player = null;
                        }
                        if (this.activity.vibrator != null && this.activity.vibrator.hasVibrator()) {
                            this.activity.vibrator.cancel();
                        }
                        // Declining hands over to the activity's onStop once sound and vibration
                        // are stopped.
                        this.activity.onStop();
                    } else if (rawX >= this.activity.centerX + (this.activity.buttonSize / 2.0f)) {
                        // Answered
                        this.activity.dialController.stopAnimation();
                        if (this.activity.player != null && this.activity.player.isPlaying()) {
                            this.activity.player.stop();
                        }
                        // The ring's player is released here, as the voice's player takes its place.
                        if (this.activity.player != null) {
                            this.activity.player.release();
                            this.activity.player = null;
                        }
                        if (this.activity.vibrator != null && this.activity.vibrator.hasVibrator()) {
                            this.activity.vibrator.cancel();
                        }
                        this.activity.answerLayout.setVisibility(View.VISIBLE);
                        this.activity.dialingLayout.setVisibility(View.VISIBLE);
                        this.activity.leftButton.setVisibility(View.GONE);
                        this.activity.rightButton.setVisibility(View.GONE);
                        this.activity.centerButton.setVisibility(View.GONE);
                        // The two call-state values are written together and committed in one
                        // step.
                        this.activity.prefs.put(PrefKeys.RINGING, false);
                        this.activity.prefs.put(PrefKeys.CALL_STATE, 1L);
                        this.activity.prefs.commit();
                        // With no_voice set the voice is skipped, but the timer below still
                        // starts.
                        if (!this.activity.prefs.getBoolean("no_voice", false)) {
                            // A voice_id of 0 selects the user's file stored as a URI in
                            // voice_path; any other value is played as a raw resource, defaulting
                            // to R.raw.voice_wang.
                            if (this.activity.prefs.getInt("voice_id", R.raw.voice_wang) == 0) {
                                this.activity.player = AddressGenerator.createPlayer(this.activity.context, Uri.parse(this.activity.prefs.getString("voice_path", "")), AudioManager.STREAM_RING);
                            } else {
                                this.activity.player = AddressGenerator.createPlayer(this.activity.context, this.activity.prefs.getInt("voice_id", R.raw.voice_wang), AudioManager.STREAM_RING);
                            }
                        }
                        this.activity.startTimer(DateUtils.HOUR_IN_MILLIS);
                    }
                }
            }
        }
        // Always consuming the event, including ACTION_DOWN, keeps the following move and up
        // events coming to this listener.
        return true;
    }
}
