/*
 * Tests the voice picker: the voice list, sharing to unlock extra voices, playing a chosen voice
 * with its chat script, and storing the choice for the call. A static create listener collects
 * every ShadowMediaPlayer so last() reaches the player the activity created most recently; setUp
 * clears it and the shared SENT_REQUESTS log before each test. open(true) registers media for
 * eleven resource ids so those voices can be prepared; open(false) leaves them unplayable. names
 * and tap find rows by their visible name through the adapter, and tapWord sends touches through
 * the decor view so hit testing reaches the word on screen. RecordingActivityTest reuses these
 * static helpers.
 */
package com.teldaro.virtualcall.activity;

import static com.tencent.mm.sdk.openapi.WXAPIFactory.SENT_REQUESTS;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.util.PreferenceHelper;
import com.tencent.mm.sdk.openapi.SendMessageToWX.Req;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The voice screen as settings opens it; the device can decode the voices that open(true) registers. */
@RunWith(RobolectricTestRunner.class)
public class OtherVoiceActivityTest {
    /**
     * LOCK is the first row while voices are locked; STD is the standard list, in order, that ends
     * every list.
     */
    static final String LOCK = "分享解锁更多明星声音";
    static final List<String> STD = asList("她", "他", "葛优", "王总", "男生朋友", "女生朋友");

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Static so the static helpers and the create listener share it; setUp clears it.
     */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();
    final PreferenceHelper prefs = new PreferenceHelper(ctx());

    @Before
    public void setUp() {
        // SENT_REQUESTS is static and outlives each test, so it must be emptied here.
        SENT_REQUESTS.clear();
        players.clear();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
    }

    static DataSource src(int resId) {
        return DataSource.toDataSource(ctx(), Uri.parse("android.resource://com.teldaro.virtualcall/" + resId));
    }

    /** Opens the screen as settings does; with sounds, the device can play the eleven voices. */
    static OtherVoiceActivity open(boolean sounds) {
        // Covers 0x7f060000 to 0x7f06000a inclusive, eleven ids, each with a 3000 ms duration that
        // later shows up as the animator's duration.
        for (int id = 0x7f060000; sounds && id <= 0x7f06000a; id++) {
            ShadowMediaPlayer.addMediaInfo(src(id), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        return Robolectric.buildActivity(OtherVoiceActivity.class).setup().get();
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<String> names(Activity a) {
        ListView l = a.findViewById(R.id.voice_list);
        List<String> n = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position, so rows off
            // screen are read as well.
            n.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.voice_name)).getText().toString());
        }
        return n;
    }

    static void tap(Activity a, String name) {
        // indexOf gives −1 for a missing name and getView then fails, so this only taps names that
        // are listed.
        int i = names(a).indexOf(name);
        ListView l = a.findViewById(R.id.voice_list);
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the middle of the word that sits on the button with this id, through the window as a finger does; returns the word. */
    static String tapWord(Activity a, int id) {
        idle(50); // lets a panel that was just shown be laid out
        // The word is the second child of the button's parent.
        TextView word = (TextView) ((ViewGroup) a.findViewById(id).getParent()).getChildAt(1);
        assertTrue(word.isShown());
        int[] at = new int[2];
        // The location in the window plus half the word's size gives its centre in decor-view
        // coordinates.
        word.getLocationInWindow(at);
        View window = a.getWindow().getDecorView();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + word.getWidth() / 2f, at[1] + word.getHeight() / 2f, 0));
        }
        // Runs any click the touches posted to the main looper.
        idle(0);
        return word.getText().toString();
    }

    static String file(String name) throws Exception {
        File f = new File(ctx().getFilesDir(), name);
        // An empty file is enough for a saved entry's path to count as existing.
        f.createNewFile();
        return f.getPath();
    }

    static String entry(String name, String path) {
        // org.json accepts single quotes, so this builds a JSON object with name v_n, path v_p and
        // v_i 0.
        return "{'v_n':'" + name + "','v_p':'" + path + "','v_i':0}";
    }

    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static ShadowMediaPlayer last() {
        return players.get(players.size() - 1);
    }

    static boolean chatShown(OtherVoiceActivity a) {
        return a.chatPanel.isShown() && !a.introPanel.isShown();
    }

    @Test
    public void lockedListOffersTheShareAndEachChoiceShares() {
        OtherVoiceActivity a = open(true);
        List<String> expected = new ArrayList<>(STD);
        expected.add(0, LOCK);
        assertEquals(expected, names(a));
        // Dialog item 0 must send to the timeline scene and item 1 to the session scene.
        int[] scenes = {Req.WXSceneTimeline, Req.WXSceneSession};
        for (int c = 0; c < 2; c++) {
            tap(a, LOCK);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(c);
            idle(50);
            // The default is the opposite of the expected value, so a missing key fails the check.
            assertEquals(c == 0, prefs.getBoolean("wx_share_timeline", c == 1));
            // Each choice must add exactly one request.
            assertEquals(c + 1, SENT_REQUESTS.size());
            assertEquals(scenes[c], SENT_REQUESTS.get(c).scene);
            assertEquals(ctx().getString(R.string.default_share_title), SENT_REQUESTS.get(c).message.title);
        }
    }

    @Test
    public void unlockedListShowsExistingSavedVoicesNewestFirstThenUnlockedThenStandard() throws Exception {
        prefs.put("wx_share_unlock", true);
        // Saved order is A, Gone, B; the list must show B then A, newest first, and drop Gone,
        // whose file does not exist.
        prefs.put("voice_list", "[" + entry("A", file("a.3gp")) + "," + entry("Gone", "/no/such.3gp")
                + "," + entry("B", file("b.3gp")) + "]");
        prefs.commit();
        List<String> expected = new ArrayList<>(asList("B", "A", "周星驰", "大S", "黄渤", "连姆·尼森", "苑琼丹"));
        expected.addAll(STD);
        assertEquals(expected, names(open(true)));
    }

    @Test
    public void malformedSavedEntryStopsTheSavedOnesButKeepsBuiltInVoices() throws Exception {
        // The middle entry has no path; the list must show B, the entry after it, and none saved
        // before it, while the built-in voices stay.
        prefs.put("voice_list", "[" + entry("A", file("a.3gp")) + ",{'v_n':'Bad'}," + entry("B", file("b.3gp")) + "]");
        prefs.commit();
        List<String> expected = new ArrayList<>(asList(LOCK, "B"));
        expected.addAll(STD);
        assertEquals(expected, names(open(true)));
    }

    @Test
    public void tappingAVoicePlaysItAndShowsItsScriptWithRingAndPulse() {
        OtherVoiceActivity a = open(true);
        tap(a, "她");
        ShadowMediaPlayer p = last();
        // The player's source must be the resource the test expects for this voice, and it must be
        // started.
        assertEquals(src(0x7f060008), p.getDataSource());
        assertEquals(STARTED, p.getState());
        assertTrue(chatShown(a));
        assertEquals("她", text(a, R.id.txt_name));
        // The script has 14 rows; row 1 is checked by its text.
        assertEquals(14, a.chatList.getCount());
        assertEquals("你在哪呀？", ((TextView) a.chatList.getAdapter().getView(1, null, a.chatList)
                .findViewById(R.id.textView)).getText().toString());
        // The pulse animator lasts as long as the voice, 3000 ms as registered in open.
        assertEquals(3000, a.animator.getDuration());
        assertTrue(a.animator.isRunning());
        assertTrue(a.findViewById(R.id.btn_call).getScaleX() > 1f);
        // One millisecond of idling lets posted work set the avatar and lay out the script list.
        idle(1);
        assertNotNull(((ImageView) a.findViewById(R.id.img_avatar)).getDrawable());
        View row = a.chatList.getChildAt(0);
        TextView first = row.findViewById(R.id.textView);
        assertEquals(a.chatMessages.get(0), first.getText().toString());
        // The first line's top, measured in the list, must sit at half the list's height.
        assertEquals(a.chatList.getHeight() / 2, row.getTop() + first.getTop()); // the script starts at the list's centre
    }

    @Test
    public void callButtonStoresTheVoiceForTheCallAndCloses() {
        // no_voice is set first so the test can check that choosing a voice clears it.
        prefs.put("no_voice", true);
        prefs.commit();
        OtherVoiceActivity a = open(true);
        tap(a, "葛优");
        a.findViewById(R.id.btn_call).performClick();
        assertEquals("葛优", prefs.getString("voice_name", null));
        // A built-in voice stores its resource id and an empty path.
        assertEquals(0x7f060007, prefs.getInt("voice_id", -1));
        assertEquals("", prefs.getString("voice_path", null));
        assertFalse(prefs.getBoolean("no_voice", true));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void hangupBackButtonAndBackKeyReturnToTheListWhereCloseAndBackFinish() {
        OtherVoiceActivity a = open(true);
        tap(a, "他");
        // Hang-up must release the player (END), stop the pulse and go back to the list.
        a.findViewById(R.id.btn_hangup).performClick();
        assertEquals(END, last().getState());
        assertFalse(a.animator.isRunning());
        assertFalse(chatShown(a));
        tap(a, "他");
        // The back key while the script shows returns to the list without finishing.
        back(a);
        assertFalse(chatShown(a));
        tap(a, "他");
        assertEquals("返回", tapWord(a, R.id.btn_back));
        assertFalse(chatShown(a));
        assertFalse(a.isFinishing());
        // Close, unlike back, finishes the screen and releases the player.
        assertEquals("关闭", tapWord(a, R.id.btn_close));
        assertTrue(a.isFinishing());
        assertEquals(END, last().getState());
        a = open(true);
        // From the list, the back key finishes the screen.
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void voiceThatCannotPlayHasNoRingButShowsItsScript() {
        // With no media registered, the voice cannot play, so no animator is made, yet the script
        // still shows.
        OtherVoiceActivity a = open(false);
        tap(a, "王总");
        assertNull(a.animator);
        assertTrue(chatShown(a));
        assertEquals("王总", text(a, R.id.txt_name));
        assertEquals("喂，你现在忙吗？", a.chatMessages.get(1));
    }
}
