/*
 * Starts the settings screen under Robolectric with a fake contacts provider, then drives it with
 * clicks, synthetic touch sequences and key events. Each test checks what lands in the
 * "virtual_call" preferences and on screen: text, highlight colour, visibility and row heights.
 * The static rows count controls what the fake provider returns, and some tests seed p before
 * calling open(). Every helper reads the activity in a, so open() must run first. idle() is called
 * after each action so that delayed work such as slides and row animations finishes before
 * anything is asserted.
 */
package com.teldaro.virtualcall.activity;

import static com.teldaro.virtualcall.config.PrefKeys.*;
import static org.junit.Assert.*;
import static com.tencent.mm.sdk.openapi.SendMessageToWX.Req.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;
import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.view.*;
import com.tencent.mm.sdk.openapi.*;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The settings screen as the app opens it: clicks and gestures on its views, then what is stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class VirtualSettingActivityTest {
    /** The phone's contacts: rows numbers of 张三. */
    static int rows;
    Activity a;
    /**
     * Tests that seed stored choices write here before open(), and the activity reads the same
     * file at setup.
     */
    SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("virtual_call", 0);

    /**
     * Answers both the contact lookup and the phone-number lookup. The URI path picks the columns,
     * and rows sets how many identical 张三 rows are returned.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] c, String s, String[] w, String o) {
            boolean phones = u.getPath().contains("phones");
            MatrixCursor m = new MatrixCursor(phones ? new String[]{"display_name", "data1"} : new String[]{"_id", "display_name"});
            // i starts at 1, so with rows 2 the phone rows are 13800000001 and 13800000002, and
            // the pick test expects the second. With rows 0 the cursor is empty, which the random
            // tests use to reach the no-contacts toast.
            for (int i = 1; i <= rows; i++) m.addRow(phones ? new Object[]{"张三", "1380000000" + i} : new Object[]{7, "张三"});
            return m;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] w) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] w) { return 0; }
    }

    void open() {
        // Registered before the activity is built so that queries made during setup already reach
        // the fake. It is registered again on each open(), which the reopening test calls twice.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
        a = Robolectric.buildActivity(VirtualSettingActivity.class).setup().get();
        idle();
    }
    /**
     * Advances the main looper's clock by 300 ms, running every task posted with a delay up to
     * that point.
     */
    void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); }
    View v(int id) { return a.findViewById(id); }
    void click(int id) { v(id).performClick(); idle(); }
    String t(int id) { return ((TextView) v(id)).getText().toString(); }
    /**
     * A selected option is recognised only by its text colour being white.
     */
    boolean lit(int id) { return ((TextView) v(id)).getCurrentTextColor() == a.getResources().getColor(R.color.white); }
    String s(String k) { return p.getString(k, null); }
    /**
     * Collapsed rows are checked through their layout height, where 0 means closed.
     */
    int h(int id) { return v(id).getLayoutParams().height; }
    /** How many of the back and info buttons and their words are shown. */
    int navShown() {
        int n = 0;
        for (int id : new int[]{R.id.back, R.id.info})
            for (View x : new View[]{v(id), ((ViewGroup) v(id).getParent()).getChildAt(1)}) n += x.isShown() ? 1 : 0;
        return n;
    }
    /** DOWN at the first point, MOVE through the middle ones, UP at the last; points as fractions of the view's size. */
    static void touch(View v, float... f) {
        for (int i = 0; i < f.length; i += 2) {
            // With three points the events are DOWN, MOVE, UP; with two they are DOWN, UP. For
            // example, .1f, .5f on a 200-pixel-wide view lands at x 20.
            int act = i == 0 ? MotionEvent.ACTION_DOWN : i == f.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, f[i] * v.getWidth(), f[i + 1] * v.getHeight(), 0));
        }
    }

    @Test
    public void callerPresetPickedAndRandomContact() {
        open();
        // With empty preferences, the first preset's name is stored at startup and that preset is
        // highlighted.
        assertEquals("王总", s(CONTACT_NAME));
        assertTrue(lit(R.id.address_preset1));
        click(R.id.address_preset3);
        assertEquals("葛优", s(CONTACT_NAME));
        assertEquals("13900000000", s(CONTACT_NUMBER));
        assertEquals("葛优", t(R.id.contact_name));
        assertTrue(lit(R.id.address_preset3));
        assertFalse(lit(R.id.address_preset1));

        click(R.id.address_row);
        var pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(0, pick.requestCode);
        // Set before the result is delivered, because the activity queries the provider only when
        // it handles the picked contact.
        rows = 2;
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertEquals("张三", s(CONTACT_NAME));
        assertEquals("13800000002", s(CONTACT_NUMBER));
        assertEquals("张三", t(R.id.contact_name));
        // A contact taken from the phone clears every preset highlight.
        assertFalse(lit(R.id.address_preset3));

        click(R.id.address_preset1);
        click(R.id.random_row);
        assertTrue(p.getBoolean("address_random", false));
        // Random mode stores a contact's name from the provider, while the label shows 随机 in place
        // of a name.
        assertEquals("张三", s(CONTACT_NAME));
        assertEquals("随机", t(R.id.contact_name));
        assertTrue(lit(R.id.random_label));
        assertFalse(lit(R.id.address_preset1));

        // With no contacts, random mode fails with a toast and the preset chosen just before stays
        // stored and highlighted.
        rows = 0;
        click(R.id.address_preset4);
        click(R.id.random_row);
        assertEquals("通讯录中没有联系人", ShadowToast.getTextOfLatestToast());
        assertEquals("他", s(CONTACT_NAME));
        assertTrue(lit(R.id.address_preset4));
    }

    @Test
    public void voiceNoneAndOtherVoice() {
        open();
        click(R.id.text_no_voice);
        assertTrue(p.getBoolean("no_voice", false));
        assertEquals("无", t(R.id.voice_text));
        click(R.id.text_other_voice);
        var r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OtherVoiceActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(2, r.requestCode);
        // Stands in for what OtherVoiceActivity would store. The label is then read back from
        // preferences when the result arrives.
        p.edit().putBoolean("no_voice", false).putString("voice_name", "黄渤").commit();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals("黄渤", t(R.id.voice_text));
    }

    @Test
    public void ringAndVibrateSwitchesStoreAndLabel() {
        open();
        SlideSwitch vib = (SlideSwitch) v(R.id.vibrate_switch);
        // The label joins the two switches: both on gives 响铃震动, ring off gives 震动, and both off
        // gives an empty string.
        assertEquals("响铃震动", t(R.id.vibrate_text));
        click(R.id.ring_switch);
        assertFalse(p.getBoolean(RING_ENABLED, true));
        assertEquals("震动", t(R.id.vibrate_text));
        click(R.id.vibrate_switch);
        assertFalse(p.getBoolean(VIBRATE_ENABLED, true));
        assertEquals("", t(R.id.vibrate_text));
        // A rightward drag from 10% to 90% of the width sets the switch on. Doing it again leaves
        // it on instead of toggling it.
        for (int i = 0; i < 2; i++) touch(vib, .1f, .5f, .9f, .5f, .9f, .5f); // on, then it stays on
        assertTrue(vib.isOn());
        assertTrue(p.getBoolean(VIBRATE_ENABLED, false));
        assertEquals("震动", t(R.id.vibrate_text));
        // setState changes the switch without storing or relabelling, so the stored true and 震动
        // remain.
        vib.setState(false);
        assertTrue(p.getBoolean(VIBRATE_ENABLED, false));
        assertEquals("震动", t(R.id.vibrate_text));
        click(R.id.ring_switch);
        assertTrue(p.getBoolean(RING_ENABLED, false));
        assertEquals("响铃", t(R.id.vibrate_text));
    }

    @Test
    public void repeatCountIntervalAndSwitch() {
        open();
        click(R.id.add_count3);
        assertEquals(3, p.getInt(REPEAT_COUNT, 0));
        // Choosing a count stores it both as the total and as the count left.
        assertEquals(3, p.getInt(REPEAT_COUNT_LEFT, 0));
        assertEquals("3", t(R.id.add_hour));
        assertTrue(lit(R.id.add_count3));
        click(R.id.delay_time_90);
        // The 90 s option is stored in milliseconds: 90 × 1000 = 90000.
        assertEquals(90000L, p.getLong(REPEAT_INTERVAL, 0));
        assertTrue(lit(R.id.delay_time_90));
        click(R.id.add_count1);
        assertEquals(1, p.getInt(REPEAT_COUNT_LEFT, 0));
        assertFalse(lit(R.id.delay_time_90));

        // The repeat options row starts collapsed. The switch opens and closes it, and the header
        // opens it on its own.
        assertEquals(0, h(R.id.random_row2));
        click(R.id.random_switch);
        assertTrue(p.getBoolean(REPEAT_ENABLED, false));
        assertTrue(h(R.id.random_row2) > 0);
        click(R.id.random_switch);
        assertFalse(p.getBoolean(REPEAT_ENABLED, true));
        assertEquals(0, h(R.id.random_row2));
        click(R.id.random_row_header);
        assertTrue(h(R.id.random_row2) > 0);
    }

    @Test
    public void delayPresetsAndTimeWheel() {
        open();
        click(R.id.delay_time4);
        assertEquals("10min后", t(R.id.timer_textview));
        click(R.id.add_minute);
        assertEquals(View.VISIBLE, v(R.id.time_wheel_panel).getVisibility());
        // While the wheel is open, the back and info buttons and their words are hidden, and the
        // close button's word is shown.
        assertEquals(0, navShown());
        assertTrue(((ViewGroup) v(R.id.close).getParent()).getChildAt(1).isShown());
        DialView d = (DialView) ((ViewGroup) v(R.id.time_wheel)).getChildAt(0);
        // Dragging from the top (.5, .02) to the right edge (.98, .5) sweeps 90°, a quarter of 60
        // minutes.
        touch(d, .5f, .02f, .98f, .5f, .98f, .5f); // a quarter turn: 15 minutes
        assertEquals("00:15", d.getText());
        touch(d, .91f, .91f, .91f, .91f); // right arrow: an hour on
        touch(d, .09f, .91f, .09f, .91f); // left arrow: an hour back
        touch(d, .91f, .91f, .91f, .91f);
        assertEquals("01:15", d.getText());
        // A tap left of centre selects the hour hand. Hours sweep 12 per turn, so the hand's move
        // to the bottom, 180° from the top, reads 6.
        touch(d, .4f, .5f, .4f, .5f); // hour half of the centre
        touch(d, .98f, .5f, .5f, .98f, .5f, .98f); // a quarter turn more, 180 degrees: 6 hours
        assertEquals("06:15", d.getText());
        touch(d, .6f, .5f, .6f, .5f); // minute half
        // After a tap right of centre selects minutes, dragging from the bottom to the left edge
        // puts the hand at 270°, which is 45 of 60 minutes.
        touch(d, .5f, .98f, .02f, .5f, .02f, .5f); // 270 degrees: 45 minutes
        // This button copies the dial's time to the timer, clears the preset highlight and brings
        // the navigation back.
        click(R.id.set_time_hour_delay);
        assertEquals("06:45", t(R.id.timer_textview));
        assertEquals(View.GONE, v(R.id.time_wheel_panel).getVisibility());
        assertFalse(lit(R.id.delay_time4));
        assertEquals(4, navShown());

        click(R.id.add_minute);
        assertEquals(0, navShown());
        // The dial is turned again, but set_time_preset closes the panel without taking the dial's
        // time, so the timer keeps 06:45.
        touch(d, .02f, .5f, .5f, .02f, .5f, .02f);
        click(R.id.set_time_preset);
        assertEquals("06:45", t(R.id.timer_textview));
        assertEquals(View.VISIBLE, v(R.id.panel_settings).getVisibility());
        assertEquals(4, navShown());
        assertEquals("关于", OtherVoiceActivityTest.tapWord(a, R.id.info));
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowHeaderOpensItsRowAndClosesTheOpenOne() {
        open();
        // Each pair is a header and the content it opens. Each header click opens its content and
        // collapses the previous one, and clicking the last header again closes it.
        int[][] r = {{R.id.delay_time_row, R.id.delay_time_row_content}, {R.id.voice_row, R.id.voice_row_content},
                {R.id.delay_row, R.id.delay_row_content}, {R.id.add_count_row, R.id.add_count_row_content},
                {R.id.random_row_header, R.id.random_row2}};
        for (int i = 0; i < r.length; i++) {
            click(r[i][0]);
            assertTrue(h(r[i][1]) > 0);
            if (i > 0) assertEquals(0, h(r[i - 1][1]));
        }
        click(R.id.random_row_header);
        assertEquals(0, h(R.id.random_row2));
    }

    @Test
    public void sharePanelAndWeChatShares() {
        // The list is static and outlives earlier tests, so it is cleared first to make indices 0
        // and 1 this test's requests.
        WXAPIFactory.SENT_REQUESTS.clear();
        open();
        View panel = v(R.id.slide_panel);
        click(R.id.voice_row);
        // The first click slides the share panel to x 0 and collapses the open voice row. The
        // second slides it back out to the screen width.
        click(R.id.set_share);
        assertEquals(0, panel.getX(), .5f);
        assertEquals(0, h(R.id.voice_row_content));
        click(R.id.set_share);
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, panel.getX(), .5f);
        click(R.id.share_friend);
        // The friend button stores false for timeline sharing and the phone button stores true.
        // The requests follow in that order, session then timeline.
        assertFalse(p.getBoolean("wx_share_timeline", true));
        click(R.id.share_phone);
        assertTrue(p.getBoolean("wx_share_timeline", false));
        assertEquals(2, WXAPIFactory.SENT_REQUESTS.size());
        for (int i = 0; i < 2; i++) {
            var q = WXAPIFactory.SENT_REQUESTS.get(i);
            assertEquals(a.getString(R.string.default_share_title), q.message.title);
            assertTrue(q.message.description.contains(a.getString(R.string.default_share_text)));
            assertTrue(q.message.description.contains(a.getString(R.string.default_share_text1)));
            assertTrue(q.message.thumbData.length > 0);
            assertEquals(i == 0 ? WXSceneSession : WXSceneTimeline, q.scene);
        }
    }

    @Test
    public void infoOpensAboutWithNameAndVersion() {
        open();
        assertEquals("关于", OtherVoiceActivityTest.tapWord(a, R.id.info));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), i.getComponent().getClassName());
        // Starts the About screen with the exact intent the settings screen sent.
        a = Robolectric.buildActivity(AboutActivity.class, i).setup().get();
        assertEquals("虚拟来电", t(R.id.about_name));
        assertEquals("版本 1.0", t(R.id.about_version));
    }

    @Test
    public void backCloseOrAnyKeyLeaves() {
        // 0 marks the pass that presses a volume key instead of tapping a button. Each pass opens
        // a fresh activity.
        for (int id : new int[]{R.id.back, R.id.close, 0}) {
            open();
            if (id == 0) a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            else assertEquals(id == R.id.back ? "返回" : "关闭", OtherVoiceActivityTest.tapWord(a, id));
            assertTrue(a.isFinishing());
            // All three ways out finish the screen with the same transition animation.
            assertEquals(R.anim.send_setting_back, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        }
    }

    @Test
    public void reopeningRestoresStoredChoices() {
        // The count left is stored as 1, but reopening resets it to the full count of 4. An
        // interval of 30000 highlights the 30 s option.
        p.edit().putString(CONTACT_NAME, "葛优").putInt(REPEAT_COUNT, 4).putInt(REPEAT_COUNT_LEFT, 1)
                .putLong(REPEAT_INTERVAL, 30000).putBoolean(RING_ENABLED, false).putBoolean(REPEAT_ENABLED, true)
                .putBoolean("no_voice", true).commit();
        open();
        assertEquals("葛优", t(R.id.contact_name));
        assertTrue(lit(R.id.address_preset3));
        assertFalse(lit(R.id.address_preset1));
        assertTrue(lit(R.id.add_count4));
        assertEquals("4", t(R.id.add_hour));
        assertEquals(4, p.getInt(REPEAT_COUNT_LEFT, 0));
        assertTrue(lit(R.id.delay_time_30));
        assertFalse(((SlideSwitch) v(R.id.ring_switch)).isOn());
        assertEquals("震动", t(R.id.vibrate_text));
        assertEquals("无", t(R.id.voice_text));
        assertTrue(h(R.id.random_row2) > 0);

        rows = 1;
        // With random stored, reopening shows 随机 and replaces the stored 李四 with a name from the
        // provider, here its single 张三 row.
        p.edit().putString(CONTACT_NAME, "李四").putBoolean("address_random", true).commit();
        open();
        assertEquals("随机", t(R.id.contact_name));
        assertTrue(lit(R.id.random_label));
        assertEquals("张三", s(CONTACT_NAME));
    }
}
