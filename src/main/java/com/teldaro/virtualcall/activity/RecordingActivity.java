/*
 * Records microphone audio into a timestamped 3GP file in the app's files directory and, on
 * finish, appends that file to the JSON list of saved voices in preferences. startRecording must
 * succeed before onFinish, because onFinish stops that recorder and reads that file. A tap on
 * start while a recorder exists does nothing. During recording, an endless one-second animator
 * drives RecordingPulseListener, which is given this activity. onDestroy releases an unfinished
 * recording and deletes its file.
 */
package com.teldaro.virtualcall.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.util.AddressGenerator;
import com.teldaro.virtualcall.util.DensityUtil;
import com.teldaro.virtualcall.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Records the user's own voice into a file of the app's and adds it to the saved voices
 * (voice_list). While it records, the status text takes the recording colour and two pulses
 * beat beside it.
 */
public class RecordingActivity extends Activity {
    /**
     * These fields are package-private, unlike the recorder fields below, so other classes in this
     * package can reach them.
     */
    TextView statusText;
    Bitmap pulseBitmap;
    ImageView leftPulseView;
    ImageView rightPulseView;

    private MediaRecorder recorder;
    private File file;
    private ValueAnimator pulseAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recording);
        statusText = (TextView) findViewById(R.id.record_status);
        leftPulseView = (ImageView) findViewById(R.id.pulse_left);
        rightPulseView = (ImageView) findViewById(R.id.pulse_right);
        // The pulse image is passed once through AddressGenerator.createRoundedBitmap with 30 dp,
        // 30 dp and 5 dp, and the result is shared by both pulse views.
        pulseBitmap = AddressGenerator.createRoundedBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.record_pulse),
                DensityUtil.dpToPx(30), DensityUtil.dpToPx(30), DensityUtil.dpToPx(5));
        leftPulseView.setImageBitmap(pulseBitmap);
        rightPulseView.setImageBitmap(pulseBitmap);
        findViewById(R.id.record_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });
        findViewById(R.id.record_finish).setOnClickListener(new RecordingFinishClickListener(this));
    }

    private void startRecording() {
        // A non-null recorder means a recording is running, so repeated taps on start are ignored.
        if (recorder != null) {
            return;
        }
        // The millisecond timestamp gives each recording its own name, in the form voice_<ms>.3gp.
        file = new File(getFilesDir(), "voice_" + System.currentTimeMillis() + ".3gp");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare before start. Calls out of order throw IllegalStateException, which the
            // RuntimeException catch handles.
            file.createNewFile();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On any failure the recorder is released and reset to null and the empty file is
            // deleted, so a later tap can try again from scratch.
            recorder.release();
            recorder = null;
            file.delete();
            Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
            return;
        }
        statusText.setText("录音中…");
        statusText.setTextColor(getResources().getColor(R.color.chat_center));
        // Runs from 0 to 100 each second and repeats until it is cancelled in onFinish or
        // onDestroy.
        pulseAnimator = ValueAnimator.ofFloat(0, 100);
        pulseAnimator.setDuration(1000);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.addUpdateListener(new RecordingPulseListener(this));
        pulseAnimator.start();
    }

    /** Stops recording, saves the recording as a voice and returns to the voice screen. */
    public void onFinish(View view) {
        // Relies on startRecording having set the animator, the recorder and the file. The
        // recorder is stopped and released before the list is touched.
        pulseAnimator.cancel();
        recorder.stop();
        recorder.release();
        recorder = null;
        PreferenceHelper prefs = new PreferenceHelper(this);
        JSONArray voices;
        try {
            // With nothing stored, the list reads as "[]". Stored text that won't parse is
            // replaced by an empty list, and the write below overwrites it.
            voices = new JSONArray(prefs.getString("voice_list", "[]"));
        } catch (JSONException e) {
            voices = new JSONArray();
        }
        try {
            JSONObject voice = new JSONObject();
            // Names continue from the list's length: with two saved voices, the new one gets the
            // number 3.
            voice.put("v_n", "我的录音" + (voices.length() + 1));
            voice.put("v_p", file.getAbsolutePath());
            // Id 0 marks a recorded file, whose path goes under v_p, matching VoiceItem's two
            // kinds of voice.
            voice.put("v_i", 0);
            voices.put(voice);
        } catch (JSONException e) {
            // JSONObject.put throws only for a null name or a non-finite number, and neither
            // occurs here.
            throw new IllegalStateException(e);
        }
        prefs.put("voice_list", voices.toString());
        prefs.commit();
        // The caller gets RESULT_OK only after the new list has been committed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        // A recorder still set here means the screen closed without finishing, so the partial file
        // is deleted instead of saved.
        if (recorder != null) {
            recorder.release();
            recorder = null;
            file.delete();
        }
        super.onDestroy();
    }
}
