/*
 * Tests recording a voice from the voice picker and using it. The picker starts RecordingActivity
 * for result; start then finish saves a JSON entry at the front of "voice_list", and the picker,
 * once it gets the result, lists the new voice first, plays it and stores its file path for the
 * call. The helpers open, idle, names, tap, LOCK and ctx come from OtherVoiceActivityTest. A
 * second test checks that finish before start saves nothing and keeps the screen open.
 */
package com.teldaro.virtualcall.activity;

import static com.teldaro.virtualcall.activity.OtherVoiceActivityTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.util.PreferenceHelper;

import org.json.JSONObject;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest {
    final PreferenceHelper prefs = new PreferenceHelper(ctx());
    /**
     * The status text takes this colour while recording; the second test checks it never does.
     */
    final int recordingColour = ctx().getColor(R.color.chat_center);

    @Test
    public void recordingFromTheVoiceScreenIsSavedAndListedFirst() throws Exception {
        OtherVoiceActivity voices = open(true);
        voices.findViewById(R.id.btn_record).performClick();
        IntentForResult started = shadowOf(voices).getNextStartedActivityForResult();
        // The picker starts the recorder with request code 4.
        assertEquals(4, started.requestCode);
        RecordingActivity rec = Robolectric.buildActivity(RecordingActivity.class, started.intent).setup().get();
        rec.findViewById(R.id.record_start).performClick();
        assertEquals(recordingColour, rec.statusText.getCurrentTextColor());
        Bitmap first = rec.pulseBitmap;
        idle(500);
        // After 500 ms the pulse image must be a new bitmap, showing that it updates while
        // recording.
        assertNotSame(first, rec.pulseBitmap);
        rec.findViewById(R.id.record_finish).performClick();
        // The new recording is the first entry, with v_i 0 and a path to a file that exists.
        JSONObject saved = new JSONArray(prefs.getString("voice_list", "")).getJSONObject(0);
        String path = saved.getString("v_p");
        assertEquals(0, saved.getInt("v_i"));
        assertTrue(new File(path).isFile());
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        assertTrue(rec.isFinishing());

        // Feeding the result back must refresh the list: the lock row, then the new voice, then
        // the first standard voice.
        shadowOf(voices).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(asList(LOCK, saved.getString("v_n"), "她"), names(voices).subList(0, 3));
        // 2000 ms, unlike the 3000 ms of built-in voices, so the animator duration shows the
        // recorded file was the one loaded.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx(), Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        tap(voices, saved.getString("v_n"));
        assertEquals(2000, voices.animator.getDuration());
        voices.findViewById(R.id.btn_call).performClick();
        // A recording stores its file path with voice_id 0, the combination CallingActivityTest
        // plays as a file.
        assertEquals(path, prefs.getString("voice_path", null));
        assertEquals(0, prefs.getInt("voice_id", -1));
    }

    @Test
    public void finishIsIgnoredBeforeRecording() {
        RecordingActivity rec = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        rec.findViewById(R.id.record_finish).performClick();
        assertNotEquals(recordingColour, rec.statusText.getCurrentTextColor());
        assertEquals("", prefs.getString("voice_list", ""));
        assertFalse(rec.isFinishing());
    }
}
