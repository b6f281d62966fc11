/*
 * Drives the incoming-call screen under Robolectric. Each test writes call settings into the
 * "virtual_call" preferences and schedules the call through CallServiceController, then builds
 * CallingActivity from the intent saved in the alarm that scheduling produced, so the screen opens
 * as the alarm would open it. Media is made playable by registering it with ShadowMediaPlayer
 * before the activity creates its player. Touch helpers slide the dial handle from the screen
 * centre to a point two button sizes right (answer) or left (decline). The last test runs
 * HomeActivity's countdown and checks that it starts the call screen exactly once.
 */
package com.teldaro.virtualcall.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.config.PrefKeys;
import com.teldaro.virtualcall.service.CallServiceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Same preferences file the app reads; every write below uses commit so the values are on disk
     * before the activity or service reads them.
     */
    private final SharedPreferences sp = ctx.getSharedPreferences("virtual_call", 0);
    private final AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

    /**
     * Registers a 5000 ms media entry for the uri; without it ShadowMediaPlayer cannot prepare
     * that source, so a test that expects a playing ring or voice must call this before call().
     */
    private void sound(Uri uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    private Uri voice(int id) {
        // Builds the android.resource uri for a bundled resource id, so the same DataSource can be
        // registered here and later compared with the player's own.
        return Uri.parse("android.resource://com.teldaro.virtualcall/" + id);
    }

    /** Sets the call as the app does and opens the screen from the alarm it scheduled. */
    private CallingActivity call() {
        // The call time is one minute ahead, so starting the controller schedules a future alarm
        // that fromAlarm can then pick up.
        sp.edit().putBoolean(PrefKeys.KEY_CALL_SET, true)
                .putLong(PrefKeys.KEY_CALL_TIME, System.currentTimeMillis() + 60000).commit();
        CallServiceController.start(ctx);
        return fromAlarm();
    }

    private CallingActivity fromAlarm() {
        // getNextScheduledAlarm removes the alarm it returns, so each call consumes one; if
        // nothing was scheduled it returns null and the next line throws.
        ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        return Robolectric.buildActivity(CallingActivity.class,
                shadowOf(alarm.operation).getSavedIntent()).setup().get();
    }

    private void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0 and coordinates are used as given, in the handle
        // view's frame; the event is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Holds the handle, slides to (x, y) and lifts there. */
    private void slide(CallingActivity a, float x, float y) {
        View h = a.findViewById(R.id.dial_handle);
        // Every slide starts at the activity's centerX and centerY, the handle's resting point, so
        // the end point alone decides which button is hit.
        touch(h, MotionEvent.ACTION_DOWN, a.centerX, a.centerY);
        touch(h, MotionEvent.ACTION_MOVE, x, y);
        touch(h, MotionEvent.ACTION_UP, x, y);
    }

    private void answer(CallingActivity a) {
        // Two button sizes right of centre is the answer side; decline uses the mirrored point
        // left of centre.
        slide(a, a.centerX + 2 * a.buttonSize, a.centerY);
    }

    private String text(CallingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void ringShowsCallerRingsAndVibratesOnlyAsSet() {
        // The default ringtone must be playable or no ringing player can be checked.
        sound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        sp.edit().putString(PrefKeys.CONTACT_NAME, "李四").putString(PrefKeys.CONTACT_NUMBER, "13812345678")
                .putString(PrefKeys.KEY_ADDRESS_PROVINCE, "广东").putString(PrefKeys.KEY_ADDRESS_CITY, "深圳").commit();
        // With ring and vibration both off, the screen must create no player and must not vibrate.
        sp.edit().putBoolean(PrefKeys.RING_ENABLED, false).putBoolean(PrefKeys.VIBRATE_ENABLED, false).commit();
        CallingActivity a = call();
        assertNull(a.player);
        assertFalse(vibrating());

        sp.edit().putBoolean(PrefKeys.RING_ENABLED, true).putBoolean(PrefKeys.VIBRATE_ENABLED, true).commit();
        // call() schedules again and builds a second activity; the first is left as it was.
        a = call();
        assertEquals("李四", text(a, R.id.caller_name));
        assertEquals("13812345678", text(a, R.id.caller_number));
        // The location line is the province and the city joined by one space.
        assertEquals("广东 深圳", text(a, R.id.caller_location));
        assertEquals(View.VISIBLE, a.hintText.getVisibility());
        assertTrue(a.player.isPlaying() && a.player.isLooping());
        assertTrue(vibrating());
        // RINGING is set while the call rings; the answer test checks that answering clears it.
        assertTrue(sp.getBoolean(PrefKeys.RINGING, false));
    }

    @Test
    public void answerStopsRingPlaysVoiceCountsTimeAndHangupEnds() {
        sound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        sound(voice(0x7f060000));
        // An answered call does not come again, even with repeats left.
        sp.edit().putBoolean(PrefKeys.REPEAT_ENABLED, true).putInt(PrefKeys.REPEAT_COUNT_LEFT, 2).commit();
        CallingActivity a = call();
        MediaPlayer ring = a.player;
        answer(a);
        // The ring player must be released (state END) before the voice player takes over
        // a.player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
        assertFalse(vibrating());
        MediaPlayer v = a.player;
        assertTrue(v.isPlaying());
        // With no voice chosen, the test expects the voice registered just above to be the one
        // played.
        assertEquals(DataSource.toDataSource(ctx, voice(0x7f060000)), shadowOf(v).getDataSource());
        assertEquals(View.VISIBLE, a.answerLayout.getVisibility());
        assertEquals(View.VISIBLE, a.dialingLayout.getVisibility());
        assertFalse(sp.getBoolean(PrefKeys.RINGING, true));
        assertEquals("00:00", text(a, R.id.call_timer));
        // Advancing the main looper by 2 s lets the per-second timer tick twice, from "00:00" to
        // "00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", text(a, R.id.call_timer));

        // Hang-up must release the voice player, clear KEY_CALL_SET and finish the screen.
        a.findViewById(R.id.hangup).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(v).getState());
        assertFalse(sp.getBoolean(PrefKeys.KEY_CALL_SET, true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void declineRepeatsWhileCountsLeftAndTheLastClearsTheCall() {
        // Two repeats left, 30000 ms apart: the first decline should reschedule, the second should
        // end the call.
        sp.edit().putBoolean(PrefKeys.REPEAT_ENABLED, true).putInt(PrefKeys.REPEAT_COUNT_LEFT, 2)
                .putLong(PrefKeys.REPEAT_INTERVAL, 30000).commit();
        CallingActivity a = call();
        // Taken before the decline, so the stored time must fall between this value and now plus
        // 30000 measured afterwards, whatever the clock did in between.
        long before = System.currentTimeMillis() + 30000;
        slide(a, a.centerX - 2 * a.buttonSize, a.centerY);
        long next = sp.getLong(PrefKeys.KEY_CALL_TIME, 0);
        assertEquals(1, sp.getInt(PrefKeys.REPEAT_COUNT_LEFT, 0));
        assertTrue(next >= before && next <= System.currentTimeMillis() + 30000);
        // peekNextScheduledAlarm does not remove the alarm, so fromAlarm below can still open the
        // screen from it.
        assertEquals(next, shadowOf(am).peekNextScheduledAlarm().triggerAtTime);
        assertTrue(sp.getBoolean(PrefKeys.KEY_CALL_SET, false));
        assertTrue(a.isFinishing());
        assertFalse(vibrating());

        // The second round opens from the alarm the decline rescheduled; with one repeat left,
        // this decline must clear the call.
        a = fromAlarm();
        slide(a, a.centerX - 2 * a.buttonSize, a.centerY);
        assertFalse(sp.getBoolean(PrefKeys.KEY_CALL_SET, true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void liftingAwayFromTheButtonsCancelsAndBringsTheHintBack() {
        sound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        CallingActivity a = call();
        View h = a.findViewById(R.id.dial_handle);
        touch(h, MotionEvent.ACTION_DOWN, a.centerX, a.centerY);
        // Touching the handle hides the hint and shows the buttons.
        assertEquals(View.GONE, a.hintText.getVisibility());
        assertEquals(View.VISIBLE, a.rightButton.getVisibility());
        // Onto the answer button, then away from every button before lifting.
        touch(h, MotionEvent.ACTION_MOVE, a.centerX + 2 * a.buttonSize, a.centerY);
        // The top-left corner of the handle's frame is away from every button, so lifting there
        // selects nothing.
        touch(h, MotionEvent.ACTION_MOVE, 0, 0);
        touch(h, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(View.VISIBLE, a.hintText.getVisibility());
        assertEquals(View.GONE, a.leftButton.getVisibility());
        assertEquals(View.GONE, a.rightButton.getVisibility());
        assertEquals(View.GONE, a.centerButton.getVisibility());
        assertEquals(View.GONE, a.answerLayout.getVisibility());
        // A cancelled slide leaves the ring playing and the screen open.
        assertTrue(a.player.isPlaying());
        assertFalse(a.isFinishing());
    }

    @Test
    public void noVoiceAnswersInSilence() {
        sound(voice(0x7f060000));
        // Sets the "no_voice" key directly by its string.
        sp.edit().putBoolean("no_voice", true).commit();
        CallingActivity a = call();
        answer(a);
        // Answering still shows the answer layout but creates no voice player.
        assertNull(a.player);
        assertEquals(View.VISIBLE, a.answerLayout.getVisibility());
    }

    @Test
    public void voiceIdZeroPlaysTheRecordedFile() {
        Uri file = Uri.parse("/data/voice/mine.amr");
        sound(file);
        // A voice_id of 0 makes the app play the file at voice_path instead of a bundled resource.
        sp.edit().putInt("voice_id", 0).putString("voice_path", file.toString()).commit();
        CallingActivity a = call();
        answer(a);
        assertTrue(a.player.isPlaying());
        assertEquals(DataSource.toDataSource(ctx, file), shadowOf(a.player).getDataSource());
    }

    @Test
    public void homeCountdownOpensTheCallWhenItEnds() {
        // A shortcut call 3 seconds away, so the 4-second idle below passes the call time.
        sp.edit().putBoolean(PrefKeys.KEY_CALL_SET, true).putBoolean("shortcut", true)
                .putLong(PrefKeys.KEY_CALL_TIME, System.currentTimeMillis() + 3000).commit();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // The pause and resume take the screen through onPause and onResume as if the user came
        // back to it.
        HomeActivity home = c.pause().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(CallingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The countdown must start the call screen once, not again.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Back on home after the call time, the call is not opened again.
        sp.edit().putLong(PrefKeys.KEY_CALL_TIME, System.currentTimeMillis() - 1000).commit();
        // With the call time now in the past, a fresh resume must start nothing.
        c.pause().resume();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
