package com.teldaro.virtualcall.activity;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.teldaro.virtualcall.config.PrefKeys;
import com.teldaro.virtualcall.util.ActivityUtils;
import com.teldaro.virtualcall.util.AddressGenerator;
import com.teldaro.virtualcall.util.DensityUtil;

class CallingTouchListener implements View.OnTouchListener {
    final CallingActivity activity;

    CallingTouchListener(CallingActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN. Touching reveals the three buttons, hides the hint and pauses
        // the dial animation until the gesture ends.
        if (motionEvent.getAction() == 0) {
            this.activity.hintText.setVisibility(8);
            this.activity.centerButton.setVisibility(0);
            this.activity.leftButton.setVisibility(0);
            this.activity.rightButton.setVisibility(0);
            this.activity.dialController.pauseAnimation();
        } else {
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            // Vertical position of the row holding the decline and answer buttons
            float buttonRowY = ActivityUtils.getScreenHeight(this.activity.context) - (DensityUtil.dpToPx(32.0f) + this.activity.buttonSize);
            // The distance is kept squared so the check can compare it with (buttonSize - 10)
            // squared without a square root. With buttonSize 100, the threshold is 8100, which is
            // a 90 px radius.
            float distanceSquared = ((this.activity.centerX - rawX) * (this.activity.centerX - rawX)) + ((this.activity.centerY - rawY) * (this.activity.centerY - rawY));
            // Action 2 is ACTION_MOVE. It only highlights a target, and cancelled records whether
            // the finger is currently off every side target.
            if (motionEvent.getAction() == 2) {
                // The finger counts as in the button row when it is within half a button of
                // buttonRowY and at least (buttonSize - 10) from the center.
                if (rawY >= buttonRowY - (this.activity.buttonSize / 2.0f) && rawY <= (this.activity.buttonSize / 2.0f) + buttonRowY && distanceSquared > (this.activity.buttonSize - 10.0f) * (this.activity.buttonSize - 10.0f)) {
                    if (rawX <= this.activity.centerX - (this.activity.buttonSize / 2.0f)) {
                        this.activity.leftButton.setImageResource(2130837508);
                        this.activity.cancelled = false;
                    } else if (rawX >= this.activity.centerX + (this.activity.buttonSize / 2.0f)) {
                        this.activity.rightButton.setImageResource(2130837514);
                        this.activity.cancelled = false;
                    }
                } else if (distanceSquared > (this.activity.buttonSize - 10.0f) * (this.activity.buttonSize - 10.0f) && rawY <= buttonRowY - this.activity.buttonSize && rawX >= this.activity.centerX - (this.activity.buttonSize / 2.0f) && rawX <= this.activity.centerX + (this.activity.buttonSize / 2.0f)) {
                    this.activity.centerButton.setImageResource(2130837510);
                } else {
                    this.activity.cancelled = true;
                    this.activity.leftButton.setImageResource(2130837507);
                    this.activity.rightButton.setImageResource(2130837513);
                    this.activity.centerButton.setImageResource(2130837509);
                }
            } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                // Action 3 is ACTION_CANCEL: the gesture ends without a choice, wherever it was.
                if (this.activity.cancelled || motionEvent.getAction() == 3) {
                    this.activity.cancelled = true;
                    this.activity.dialController.startAnimation();
                    this.activity.hintText.setVisibility(0);
                    this.activity.leftButton.setImageResource(2130837507);
                    this.activity.rightButton.setImageResource(2130837513);
                    this.activity.centerButton.setImageResource(2130837509);
                    this.activity.leftButton.setVisibility(8);
                    this.activity.rightButton.setVisibility(8);
                    this.activity.centerButton.setVisibility(8);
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
                        this.activity.answerLayout.setVisibility(0);
                        this.activity.dialingLayout.setVisibility(0);
                        this.activity.leftButton.setVisibility(8);
                        this.activity.rightButton.setVisibility(8);
                        this.activity.centerButton.setVisibility(8);
                        // The state is committed before playback starts, so RINGING false and
                        // CALL_STATE 1 are stored even if creating the player fails.
                        this.activity.prefs.put(PrefKeys.RINGING, false);
                        this.activity.prefs.put(PrefKeys.CALL_STATE, 1L);
                        this.activity.prefs.commit();
                        if (!this.activity.prefs.getBoolean("no_voice", false)) {
                            // A voice_id of 0 means a user-chosen file stored as the voice_path
                            // URI. Any other value is passed straight to createPlayer.
                            if (this.activity.prefs.getInt("voice_id", 2131099648) == 0) {
                                this.activity.player = AddressGenerator.createPlayer(this.activity.context, Uri.parse(this.activity.prefs.getString("voice_path", "")), 2);
                            } else {
                                this.activity.player = AddressGenerator.createPlayer(this.activity.context, this.activity.prefs.getInt("voice_id", 2131099648), 2);
                            }
                        }
                        // 3600000 ms is one hour.
                        this.activity.startTimer(3600000L);
                    }
                }
            }
        }
        // Returning true consumes every event, so this view also receives the MOVE and UP events
        // after DOWN.
        return true;
    }
}
