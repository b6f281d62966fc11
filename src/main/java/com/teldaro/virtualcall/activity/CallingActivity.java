package com.teldaro.virtualcall.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.config.PrefKeys;
import com.teldaro.virtualcall.service.CallServiceController;
import com.teldaro.virtualcall.util.ActivityUtils;
import com.teldaro.virtualcall.util.AddressGenerator;
import com.teldaro.virtualcall.util.DensityUtil;
import com.teldaro.virtualcall.util.PreferenceHelper;
import com.teldaro.virtualcall.view.DialController;

/**
 * The incoming call. It shows the caller and rings and vibrates as set; a slide from the handle
 * to the right-hand button answers (CallingTouchListener), to the left-hand one declines.
 */
public class CallingActivity extends Activity {
    /** Without a stored interval, a declined call comes again this many ms later. */
    private static final long DEFAULT_REPEAT_INTERVAL = 10 * 1000L;

    TextView hintText;
    ImageView centerButton;
    ImageView leftButton;
    ImageView rightButton;
    DialController dialController;
    Context context;
    /** The buttons' size in px, and the centre of the slide: the handle's place on the screen. */
    float buttonSize;
    float centerX;
    float centerY;
    /** True while the finger is off both side buttons, so that lifting it does nothing. */
    boolean cancelled = true;
    MediaPlayer player;
    Vibrator vibrator;
    View answerLayout;
    View dialingLayout;
    PreferenceHelper prefs;

    private TextView timerText;
    private CountDownTimer callTimer;
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call comes at its time whether or not the phone is locked or its screen is off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.calling);
        context = this;
        prefs = new PreferenceHelper(this);

        ((TextView) findViewById(R.id.caller_name)).setText(prefs.getString(PrefKeys.CONTACT_NAME, "王总"));
        ((TextView) findViewById(R.id.caller_number)).setText(prefs.getString(PrefKeys.CONTACT_NUMBER, "13900000000"));
        ((TextView) findViewById(R.id.caller_location)).setText(prefs.getString(PrefKeys.KEY_ADDRESS_PROVINCE, "")
                + " " + prefs.getString(PrefKeys.KEY_ADDRESS_CITY, ""));
        hintText = (TextView) findViewById(R.id.hint_text);
        centerButton = (ImageView) findViewById(R.id.center_button);
        leftButton = (ImageView) findViewById(R.id.left_button);
        rightButton = (ImageView) findViewById(R.id.right_button);
        answerLayout = findViewById(R.id.answer_layout);
        dialingLayout = findViewById(R.id.dialing_layout);
        timerText = (TextView) findViewById(R.id.call_timer);

        buttonSize = DensityUtil.dpToPx(64);
        centerX = ActivityUtils.getScreenWidth(this) / 2f;
        centerY = ActivityUtils.getScreenHeight(this) - (DensityUtil.dpToPx(32) + buttonSize);
        View handle = findViewById(R.id.dial_handle);
        handle.setOnTouchListener(new CallingTouchListener(this));
        dialController = new DialController(handle);
        dialController.startAnimation();
        findViewById(R.id.hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall();
            }
        });

        if (prefs.getBoolean(PrefKeys.RING_ENABLED, true)) {
            player = AddressGenerator.createPlayer(this,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), AudioManager.STREAM_RING);
            if (player != null) {
                player.setLooping(true);
            }
        }
        if (prefs.getBoolean(PrefKeys.VIBRATE_ENABLED, true)) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }
        prefs.put(PrefKeys.RINGING, true);
        prefs.commit();
    }

    /** Shows the answered call's time, mm:ss, for at most total ms; then the call ends. */
    void startTimer(final long total) {
        timerText.setText("00:00");
        callTimer = new CountDownTimer(total, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = (total - millisUntilFinished) / 1000;
                timerText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                endCall();
            }
        }.start();
    }

    /** Leaving the call screen ends the call; declining ends it this way too. */
    @Override
    protected void onStop() {
        super.onStop();
        endCall();
    }

    /**
     * Ends the call once: the sound, vibration and timer stop. A declined call comes again after
     * the repeat interval while repeats are on and more than one is left; otherwise no call is
     * set any more.
     */
    private void endCall() {
        if (ended) {
            return;
        }
        ended = true;
        if (callTimer != null) {
            callTimer.cancel();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        dialController.stopAnimation();
        boolean answered = answerLayout.getVisibility() == View.VISIBLE;
        int left = prefs.getInt(PrefKeys.REPEAT_COUNT_LEFT, 1);
        prefs.put(PrefKeys.RINGING, false);
        if (!answered && prefs.getBoolean(PrefKeys.REPEAT_ENABLED, false) && left > 1) {
            prefs.put(PrefKeys.REPEAT_COUNT_LEFT, left - 1);
            prefs.put(PrefKeys.KEY_CALL_TIME, System.currentTimeMillis()
                    + prefs.getLong(PrefKeys.REPEAT_INTERVAL, DEFAULT_REPEAT_INTERVAL));
            prefs.commit();
            CallServiceController.start(this);
        } else {
            prefs.put(PrefKeys.KEY_CALL_SET, false);
            prefs.commit();
        }
        finish();
    }
}
