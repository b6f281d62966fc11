/*
 * Tests the home screen's dial. The shortcut page sets a countdown in seconds and the appointment
 * page sets a clock time; tapping the centre stores KEY_CALL_SET and KEY_CALL_TIME and schedules
 * an alarm for CallingActivity. Helpers turn angles, or fractions of the dial radius, into touch
 * events relative to the view's centre. The class config instruments the app package so its
 * System.currentTimeMillis follows Robolectric's clock, which lets `at` pin wall time and lets
 * tests compare exact millisecond call times. The last tests build a standalone DialView with a
 * logging listener to check stepping, wrapping, tap zones and locking.
 */
package com.teldaro.virtualcall.activity;

import static android.view.MotionEvent.*;
import static com.teldaro.virtualcall.config.PrefKeys.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.*;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.TextView;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.listener.*;
import com.teldaro.virtualcall.service.CallServiceController;
import com.teldaro.virtualcall.util.AddressGenerator;
import com.teldaro.virtualcall.view.DialView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.teldaro.virtualcall") // app's System.currentTimeMillis on Robolectric's clock
public class HomeActivityTest {
    /**
     * Millisecond units; DAY lets `at` put the clock on the second day after the epoch.
     */
    static final long MIN = 60000, HOUR = 60 * MIN, DAY = 24 * HOUR;
    final Context ctx = RuntimeEnvironment.getApplication();
    final SharedPreferences sp = ctx.getSharedPreferences("virtual_call", 0);
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    /**
     * Kept so restoreZone can undo the UTC default that `at` sets.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    HomeActivity home() {
        // Width must be above zero because the touch helpers place events from the view's size; a
        // zero size would put every touch at the corner.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(a.dialView.getWidth() > 0);
        return a;
    }

    static String secs(HomeActivity a) {
        return a.countdownSecondsText.getText().toString();
    }

    static View shortcutPage(HomeActivity a) {
        // The pager's first child is the shortcut page; the appointment page is reached through
        // appointPage.
        return ((ViewPager) a.findViewById(R.id.home_pager)).getChildAt(0);
    }

    /** Down on the ring at the first angle, moves through the rest, up at the last. */
    static void drag(View v, float... deg) {
        // Points lie on a ring at 35% of the smaller side. Angle 0 is straight up and angles grow
        // clockwise: x = r·sin, y = −r·cos, so 90° is (r, 0), right of centre.
        float r = Math.min(v.getWidth(), v.getHeight()) * .35f;
        // The loop runs one step past the last angle, and that step repeats the final angle as
        // ACTION_UP. drag(v, 0, 90) sends DOWN at 0°, MOVE at 90° and UP at 90°; a single angle
        // sends DOWN and UP at the same point.
        for (int i = 0; i <= deg.length; i++) {
            double d = Math.toRadians(deg[Math.min(i, deg.length - 1)]);
            touch(v, i == 0 ? ACTION_DOWN : i == deg.length ? ACTION_UP : ACTION_MOVE,
                    r * (float) Math.sin(d), -r * (float) Math.cos(d));
        }
    }

    /** Taps at (x, y) times the dial's radius from its centre. */
    static void tap(View v, float x, float y) {
        // The radius here is half the smaller side, so (−.82, .82) lands lower-left near the rim,
        // where the tests find the left arrow, and (0, 0) is the centre button.
        float r = Math.min(v.getWidth(), v.getHeight()) / 2f;
        touch(v, ACTION_DOWN, x * r, y * r);
        touch(v, ACTION_UP, x * r, y * r);
    }

    static void touch(View v, int action, float dx, float dy) {
        // Offsets are added to the view's centre; the events are not recycled.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f + dx, v.getHeight() / 2f + dy, 0));
    }

    @Test
    public void shortcutDragThenStartStoresTheCallSchedulesItToastsAndCloses() throws Exception {
        // With random addresses on, starting must store a province and city that the check at the
        // end finds in the raw address list.
        sp.edit().putBoolean("address_random", true).commit();
        HomeActivity a = home();
        drag(a.dialView, 0, 90); // 15 s + 90° = 30 s
        assertEquals("30", secs(a));
        // Robolectric's clock does not move between here and the tap, so the stored time must
        // equal this value exactly.
        long call = ShadowSystem.currentTimeMillis() + 30000;
        tap(a.dialView, 0, 0);
        assertTrue(sp.getBoolean(KEY_CALL_SET, false));
        assertEquals(30, sp.getInt(KEY_SHORTCUT_SECONDS, 0));
        assertEquals(call, sp.getLong(KEY_CALL_TIME, 0));
        assertEquals("神秘来电将在30秒后给您来电", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(call, alarm.triggerAtTime);
        assertEquals(new ComponentName(ctx, CallingActivity.class), shadowOf(alarm.operation).getSavedIntent().getComponent());
        // The padding makes the match whole-word: the line must start with "province " and contain
        // " city ". Appending a space to the line lets its last city match too; for the line "河北
        // 石家庄 唐山", " 唐山 " is found in "河北 石家庄 唐山 ".
        String p = sp.getString(KEY_ADDRESS_PROVINCE, "?") + " ", c = " " + sp.getString(KEY_ADDRESS_CITY, "?") + " ";
        assertTrue(p + c, Arrays.stream(new String(ctx.getResources().openRawResource(R.raw.address).readAllBytes(), "UTF-8")
                .split("\n")).anyMatch(l -> l.startsWith(p) && (l + " ").contains(c)));
    }

    @Test
    public void leftArrowAddsAMinuteAndAFullTurnHoldsAtOneMinute() {
        HomeActivity a = home();
        long now = ShadowSystem.currentTimeMillis();
        // The left arrow adds one minute to the default 15 s, giving 75000 ms.
        tap(a.dialView, -.82f, .82f);
        tap(a.dialView, 0, 0);
        assertEquals(now + 75000, sp.getLong(KEY_CALL_TIME, 0));
        // Clearing the preferences makes the next home screen start from the defaults.
        sp.edit().clear().commit();
        a = home();
        // The drag goes past a full turn (0→90→180→270→0→90), and the shortcut must hold at one
        // minute instead of wrapping.
        drag(a.dialView, 0, 90, 180, 270, 0, 90);
        assertEquals("01:00", ((TextView) shortcutPage(a).findViewById(R.id.hour_text)).getText() + ":" + secs(a));
        now = ShadowSystem.currentTimeMillis();
        tap(a.dialView, 0, 0);
        assertEquals(now + MIN, sp.getLong(KEY_CALL_TIME, 0));
        assertEquals("神秘来电将在60秒后给您来电", ShadowToast.getTextOfLatestToast());
    }

    /** Sets the clock to day 2 at h:m:25 UTC and returns that minute's start. */
    static long at(int h, int m) {
        // UTC makes the wall-clock hour equal h.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // at(14, 37) gives one day plus 14 h 37 min; the clock is set 25 s into that minute.
        long base = DAY + h * HOUR + m * MIN;
        SystemClock.setCurrentTimeMillis(base + 25000);
        return base;
    }

    /** On a fresh home's appointment page: the steps, start; returns the call time. */
    long appoint(Consumer<HomeActivity> steps) {
        // Each call starts from empty preferences and switches the pager to the appointment page
        // before running the steps.
        sp.edit().clear().commit();
        HomeActivity a = home();
        ((ViewPager) a.findViewById(R.id.home_pager)).setCurrentItem(1);
        steps.accept(a);
        tap(a.dialView, 0, 0);
        // An appointment stores "shortcut" as false.
        assertFalse(sp.getBoolean("shortcut", true));
        return sp.getLong(KEY_CALL_TIME, 0);
    }

    @Test
    public void appointmentDialSetsHourThenMinuteAndStartsAtThatTime() {
        long base = at(12, 0);
        // From 12:00, the hour drag picks 3 in the afternoon and the minute half-turn picks 30, so
        // the call is 3 h 30 min after base.
        assertEquals(base + 3 * HOUR + 30 * MIN, appoint(a -> {
            a.appointPage.findViewById(R.id.hour_text).performClick();
            drag(a.dialView, 0, 80); // 12 steps of 30°: 3 o'clock, in the afternoon
            a.appointPage.findViewById(R.id.minute_text).performClick();
            drag(a.dialView, 0, 90, 180);
        }));
        assertEquals("神秘来电将在15:30给您来电", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appointmentRollsOverToTomorrowWhenPassedOrThisMinute() {
        long base = at(14, 37);
        // The clock reads 14:37:25. With no steps the dial shows 14:37, the current minute, so the
        // call rolls to tomorrow: base + DAY. The left arrow gives 13:37, already passed, so
        // tomorrow: base + 23 h. In minute steps of 6°, −42° is −7 min (14:30, tomorrow: base +
        // DAY − 7 min) and +18° is +3 min (14:40, today: base + 3 min).
        assertEquals(base + DAY, appoint(a -> { }));
        assertEquals(base + 23 * HOUR, appoint(a -> tap(a.dialView, -.82f, .82f))); // 13:37
        assertEquals(base + DAY - 7 * MIN, appoint(a -> drag(a.dialView, 0, -42))); // 14:30
        assertEquals(base + 3 * MIN, appoint(a -> drag(a.dialView, 0, 18))); // 14:40
        assertEquals(base + 13 * HOUR, appoint(a -> { // hour mode: left arrow picks the morning, 03:37
            a.appointPage.findViewById(R.id.hour_text).performClick();
            tap(a.dialView, -.82f, .82f);
            drag(a.dialView, 0, 30);
        }));
    }

    @Test
    public void callSetShowsCancelOnALockedDialAndCancelStopsTheCall() {
        // A shortcut call set 20 s ahead; starting the controller schedules its alarm, as the app
        // would.
        sp.edit().putBoolean(KEY_CALL_SET, true).putBoolean("shortcut", true)
                .putLong(KEY_CALL_TIME, ShadowSystem.currentTimeMillis() + 20000).commit();
        CallServiceController.start(ctx);
        HomeActivity a = home();
        assertEquals("取消", a.dialView.getText());
        String shown = secs(a);
        // With a call set, the dial is locked, so a drag must leave the shown seconds unchanged.
        drag(a.dialView, 0, 90);
        assertEquals(shown, secs(a));
        // The centre tap cancels: the label returns to the start text, the alarm is removed,
        // KEY_CALL_SET is cleared and KEY_CALL_STATE becomes 1.
        tap(a.dialView, 0, 0);
        assertEquals("开始", a.dialView.getText());
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(sp.getBoolean(KEY_CALL_SET, true));
        assertEquals(1L, sp.getLong(KEY_CALL_STATE, 0));
        // Idling 30 s, past the old call time, must start no call screen; the seconds fall back to
        // the default 15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("15", secs(a));
        long now = ShadowSystem.currentTimeMillis();
        tap(a.dialView, 0, 0);
        assertEquals(now + 15000, sp.getLong(KEY_CALL_TIME, 0));
    }

    @Test
    public void firstLaunchTipHidesByTapOrBackUntilFocusAndAddressesLoad() {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the test decides when the address loading
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        HomeActivity a = home();
        assertEquals(View.VISIBLE, a.tipLayout.getVisibility());
        a.tipLayout.performClick();
        assertEquals(View.GONE, a.tipLayout.getVisibility());
        // A second home screen still shows the tip, because nothing is stored until the window
        // gains focus.
        a = home();
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, a.tipLayout.getVisibility());
        // Window focus stores home_walk as false; after that, a new home screen hides the tip.
        a.onWindowFocusChanged(true);
        assertFalse(sp.getBoolean("home_walk", true));
        assertEquals(View.GONE, home().tipLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, a.findViewById(R.id.main).getVisibility());
        // Three home screens were built, and three tasks were queued; running the first is
        // followed by a check of the loaded addresses.
        assertEquals(3, tasks.size());
        tasks.get(0).run();
        List<String[]> all = AddressGenerator.loadAddresses(ctx);
        // Each address row is a province followed by its cities.
        assertEquals("[河北, 石家庄, 唐山, 保定, 邯郸]", Arrays.toString(all.get(4)));
    }

    @Test
    public void settingsIconOnEitherPageOpensSettingsForResult() {
        HomeActivity a = home();
        for (View page : new View[]{shortcutPage(a), a.appointPage}) {
            // On both pages the icon must start the settings screen for result with request code 3
            // and the slide-in animation.
            page.findViewById(R.id.icon).performClick();
            ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(new ComponentName(a, VirtualSettingActivity.class), r.intent.getComponent());
            assertEquals(3, r.requestCode);
            assertEquals(R.anim.base_slide_right_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        }
    }

    /** A 400 px dial with count steps that logs each callback. */
    DialView dial(int count, boolean loop, StringBuilder log) {
        // One local class serves all three listeners and appends tokens to the log: arrow taps log
        // "left" or "right" with 60 or 12 by the flag, and angle changes log the angle truncated
        // to an int.
        class L implements OnClickStartListener, OnClickLeftOrRightListener, OnRotateAngleListener {
            public void onStartButtonClick() { log.append("start "); }
            public void onClickLeftOrRight(boolean m, boolean right) { log.append(right ? "right" : "left").append(m ? 60 : 12).append(' '); }
            public void onHourMode() { log.append("hour "); }
            public void onMinuteMode() { log.append("minute "); }
            public void onRotateAngleChanged(float angle, boolean max) { log.append((int) angle).append(' '); }
            public void onTouchDown() { }
            public void onTouchUp() { }
        }
        DialView v = new DialView(ctx);
        L l = new L();
        v.setOnClickStartListener(l);
        v.setOnClickLeftOrRightListener(l);
        v.setOnRotateAngleListener(l);
        v.setCount(count);
        v.setLoopEnabled(loop);
        // Laying out at 400×400 without attaching gives the size the helpers need: drag radius
        // 140, tap radius 200.
        v.layout(0, 0, 400, 400);
        return v;
    }

    @Test
    public void dialTurnsInStepsOfItsCountAndHoldsOrWrapsAtAFullTurn() {
        StringBuilder log = new StringBuilder();
        // With 12 steps (30° each), 40° snaps to 30 and 100° to 90; with 60 steps (6° each), 100°
        // snaps to 102, the nearest step. The closing UP at the same angle logs nothing.
        drag(dial(12, false, log), 0, 40, 100);
        drag(dial(60, false, log), 0, 100);
        assertEquals("30 90 102 ", log.toString());
        // The drag first goes backward to −90°, then forward more than a full turn.
        float[] turn = {0, -90, 0, 90, 180, 270, 0, 90};
        log.setLength(0);
        drag(dial(60, false, log), turn);
        // Without looping, the backward move and the return to 0 log nothing, the angle climbs to
        // 360 and then holds there.
        assertEquals("90 180 270 360 ", log.toString());
        log.setLength(0);
        drag(dial(60, true, log), turn);
        // With looping, −90 is reported as 270 and each full turn wraps back to 0.
        assertEquals("270 0 90 180 270 0 90 ", log.toString());
    }

    @Test
    public void dialTapsReachArrowsAndHourOrMinuteHalvesAndLockStopsMovesAndArrows() {
        StringBuilder log = new StringBuilder();
        DialView v = dial(12, false, log);
        // With a time as the text, the centre is split into an hour half and a minute half.
        v.setText("08:30");
        tap(v, -.82f, .82f);
        tap(v, .82f, .82f);
        tap(v, -.2f, 0);
        tap(v, .2f, 0);
        // Taps on the left half and the right half of the centre select hour or minute mode and
        // also fire start.
        assertEquals("left12 right12 hour start minute start ", log.toString());
        log.setLength(0);
        v.setText("开始");
        // Locked with the start label: drags and arrows must log nothing, while the centre still
        // fires start.
        v.setCanMove(false);
        drag(v, 0, 90);
        tap(v, -.82f, .82f);
        tap(v, 0, 0);
        assertEquals("start ", log.toString());
    }
}
