/*
 * Drives the home screen that schedules the call announced in its toasts, either as a countdown of
 * up to one minute or at a chosen clock time. A ViewPager holds two inflated pages, and one shared
 * DialView turns its rotation and arrow clicks into seconds, minutes or hours through
 * onRotateAngleChanged and onClickLeftOrRight, writing the values into fields and the current
 * page's text views. onStartButtonClick turns the selection into an absolute call time in
 * preferences, starts CallServiceController and closes the screen; a second press cancels instead.
 * onCreate and initViews rebuild the dial from PreferenceHelper keys, and onResume reads the
 * call-set flag to pick the button label and restart the countdown timer.
 */
package com.teldaro.virtualcall.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.adapter.HomePagerAdapter;
import com.teldaro.virtualcall.config.PrefKeys;
import com.teldaro.virtualcall.listener.OnClickLeftOrRightListener;
import com.teldaro.virtualcall.listener.OnClickStartListener;
import com.teldaro.virtualcall.listener.OnRotateAngleListener;
import com.teldaro.virtualcall.model.AddressInfo;
import com.teldaro.virtualcall.service.CallServiceController;
import com.teldaro.virtualcall.util.ActivityUtils;
import com.teldaro.virtualcall.util.AddressGenerator;
import com.teldaro.virtualcall.util.DensityUtil;
import com.teldaro.virtualcall.util.PreferenceHelper;
import com.teldaro.virtualcall.view.DialView;
import com.teldaro.virtualcall.view.WalkView;
import com.igexin.sdk.PushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mutil.OnlineDialog;

public class HomeActivity extends Activity implements View.OnClickListener,
        OnClickStartListener, OnClickLeftOrRightListener,
        OnRotateAngleListener {

    private ViewPager pager;

    /**
     * Holds the two pager pages in order: index 0 is the shortcut page and index 1 the appointment
     * page, which is why setCurrentItem(1) selects appointment mode.
     */
    private List pages = new ArrayList();
    /**
     * Package visibility lets other classes in this package reach this and the other non-private
     * fields, such as the helpers constructed with this activity.
     */
    TextView countdownSecondsText;
    private TextView countdownMinutesText;
    private TextView hourText;
    private TextView minuteText;
    private TextView shortcutTitleText;

    private TextView appointTitleText;
    private View shortcutPage;
    View appointPage;
    View shortcutDot;
    View appointDot;
    View headerView;
    /**
     * Only ever 0 or 1 in this class; 1 stands for a full minute, reached by turning the dial to
     * 360 degrees or pressing the left arrow in shortcut mode.
     */
    int countdownMinutes = 0;
    /**
     * Seconds of the shortcut countdown, shown on the dial at 6 degrees per second, so 15 seconds
     * sits at 90 degrees.
     */
    int countdownSeconds = 15;
    int appointHour = 0;
    int appointMinute = 0;
    /**
     * True while the shortcut page is current; selects how dial events are read and which branch
     * computes the call time.
     */
    boolean shortcutMode = true;
    /**
     * In appointment mode, true makes rotation set the minute and the arrows step the hour; false
     * makes rotation set the hour and the arrows change only isPm.
     */
    boolean minuteMode = true;
    /**
     * Picks the half of the day for hour rotation: when true, a dial reading of 3 becomes 15.
     */
    private boolean isPm = false;

    Context context;
    private PreferenceHelper prefs;

    private LinearLayout shortcutCard;
    private LinearLayout appointCard;
    private LinearLayout dialContainer;
    RelativeLayout tipLayout;
    DialView dialView;

    /**
     * The in-screen countdown that is running, or null before the first one; cancelled on cancel,
     * on resume without a set call, and in finish.
     */
    private CountDownTimer countDownTimer = null;

    /**
     * The splash timer is not stored, so nothing in this class can cancel it; it ticks once a
     * second.
     */
    private void startSplashTimer(long countdownInterval) {
        HomeSplashTimer timer = new HomeSplashTimer(this, countdownInterval, 1000);
        timer.start();
    }

    private void startCountdownTimer(long countdownInterval) {
        CallingLaunchTimer timer = new CallingLaunchTimer(this, countdownInterval, 1000);
        // Keeps the running timer so that cancel, onResume and finish can stop it; a timer
        // already running is stopped first, so a resume does not start a second one.
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = timer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon:
                ActivityUtils.startActivity(this,
                        VirtualSettingActivity.class, 3);
                overridePendingTransition(R.anim.base_slide_right_in,
                        R.anim.base_slide_right_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OnlineDialog.run(this, "https://share.example/notice");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        com.b.a.a_2.a(true);
        context = this;
        PushManager.getInstance().initialize(this.getApplicationContext());

        prefs = new PreferenceHelper(this);
        prefs.put("call_finish", false);
        // isUnLockBefore defaults to true and is cleared here, so wx_share_unlock is reset only
        // while that key is still absent or true.
        if (prefs.getBoolean("isUnLockBefore", true)) {
            prefs.put("wx_share_unlock", false);
            prefs.put("isUnLockBefore", false);
        }
        prefs.commit();
        // Registers the app ID from PrefKeys with the IWXAPI instance created for this activity.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, PrefKeys.WX_APP_ID, true);
        wxApi.registerApp(PrefKeys.WX_APP_ID);
        pager = (ViewPager) findViewById(R.id.home_pager);
        // The pager must be found before initViews, because initViews sets its adapter and may
        // switch its page.
        startSplashTimer(1000);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses a visible walkthrough tip and consumes the key; only otherwise does
        // default handling run. Repeats of a held key skip the tip check.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (tipLayout.getVisibility() == View.VISIBLE) {
                tipLayout.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        headerView = findViewById(R.id.header_view);
        tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        // The tip shows only while home_walk is true (the default); onWindowFocusChanged clears
        // that key while share_walk is set, so later creations hide it.
        if (prefs.getBoolean("home_walk", true)) {
            tipLayout.setOnClickListener(new WalkClickListener(this));
        } else {
            tipLayout.setVisibility(View.GONE);
        }
        dialContainer = (LinearLayout) findViewById(R.id.dial_container);

        shortcutDot = findViewById(R.id.shortcut_dot);
        shortcutDot.setBackgroundResource(R.drawable.white_dot);
        appointDot = findViewById(R.id.appoint_dot);
        appointDot.setBackgroundResource(R.drawable.gray_dot);
        dialView = new DialView(this);
        dialView.setOnClickStartListener(this);
        dialView.setOnClickLeftOrRightListener(this);
        dialView.setOnRotateAngleListener(this);
        dialContainer.addView(dialView);

        // Both pages inflate the same layout; the shortcut page hides the colon, hour view and up
        // arrow, yet keeps the hour view as its minutes field.
        shortcutPage = View.inflate(this, R.layout.home_page, null);
        shortcutPage.findViewById(R.id.time_colon).setVisibility(View.GONE);
        shortcutPage.findViewById(R.id.hour_text).setVisibility(View.GONE);
        shortcutPage.findViewById(R.id.up_arrow).setVisibility(View.GONE);
        shortcutPage.findViewById(R.id.next_arrow).setVisibility(View.VISIBLE);
        shortcutTitleText = (TextView) shortcutPage
                .findViewById(R.id.page_title);
        shortcutTitleText.setText("快捷来电");
        ((TextView) shortcutPage.findViewById(R.id.home_card_title))
                .setText("来电倒计时");
        shortcutPage.findViewById(R.id.icon).setOnClickListener(this);
        shortcutCard = (LinearLayout) shortcutPage.findViewById(R.id.dial_container);
        // Card height from screen width: 1080 px gives 540 / 2.51 * 1.51 * 2 ≈ 649.7 px (the /
        // 1.57 * 1.57 cancels), then 10 dp is added and 0.5 rounds the int cast.
        shortcutCard.getLayoutParams().height = (int) (ActivityUtils.getScreenWidth(this) / 2 / 2.51F
                * 1.51F / 1.57F * 1.57F * 2 + DensityUtil.dpToPx(10) + 0.5F);
        shortcutCard.requestLayout();

        countdownMinutesText = (TextView) shortcutPage
                .findViewById(R.id.hour_text);
        countdownSecondsText = (TextView) shortcutPage
                .findViewById(R.id.minute_text);
        if (countdownMinutes < 10)
            countdownMinutesText.setText("0" + countdownMinutes);
        else
            countdownMinutesText.setText(countdownMinutes + "");
        // With no call set the countdown starts at the last saved shortcut seconds (default 15);
        // with one set it shows 0, since the dial is locked.
        if (!prefs.getBoolean(PrefKeys.KEY_CALL_SET, false)) {
            countdownSeconds = prefs.getInt(PrefKeys.KEY_SHORTCUT_SECONDS, 15);
        } else {
            countdownSeconds = 0;
        }
        if (countdownSeconds < 10)
            countdownSecondsText.setText("0" + countdownSeconds);
        else
            countdownSecondsText.setText(countdownSeconds + "");
        dialView.setRotate(countdownSeconds * 6);

        if (countdownMinutes == 1)
            dialView.updateArrows(true, true);
        else
            dialView.updateArrows(true, false);
        dialView.setRotate(countdownSeconds * 6);

        appointPage = View.inflate(this, R.layout.home_page, null);
        appointPage.findViewById(R.id.time_colon).setVisibility(View.VISIBLE);
        appointPage.findViewById(R.id.up_arrow).setVisibility(View.GONE);
        appointPage.findViewById(R.id.next_arrow).setVisibility(View.GONE);
        appointCard = (LinearLayout) appointPage.findViewById(R.id.dial_container);
        appointCard.getLayoutParams().height = (int) (ActivityUtils.getScreenWidth(this) / 2 / 2.51F
                * 1.51F / 1.57F * 1.57F * 2 + DensityUtil.dpToPx(10) + 0.5F);
        appointCard.requestLayout();
        appointTitleText = (TextView) appointPage.findViewById(R.id.page_title);
        appointTitleText.setText("预约来电");
        ((TextView) appointPage.findViewById(R.id.home_card_title))
                .setText("来电时间");
        appointPage.findViewById(R.id.icon).setOnClickListener(this);
        hourText = (TextView) appointPage.findViewById(R.id.hour_text);
        minuteText = (TextView) appointPage.findViewById(R.id.minute_text);
        hourText.setOnClickListener(new HomeHourClickListener(this));
        minuteText
                .setOnClickListener(new HomeMinuteClickListener(this));

        // With no call set the appointment starts at the current time and the dial can turn;
        // otherwise the stored call time is shown and the dial is locked so the pending call is
        // not edited.
        if (!prefs.getBoolean(PrefKeys.KEY_CALL_SET, false)) {
            Time t = new Time();
            t.setToNow();
            appointHour = t.hour;
            appointMinute = t.minute;
            dialView.setCanMove(true);
        } else {
            dialView.setCanMove(false);
            Date date = new Date(prefs.getLong(PrefKeys.KEY_CALL_TIME,
                    System.currentTimeMillis()));
            appointHour = date.getHours();
            appointMinute = date.getMinutes();
        }
        // isPm must match the starting hour so later hour rotation maps to the right half of the
        // day; hour 14 sets it true.
        if (appointHour >= 12) {
            isPm = true;
        } else {
            isPm = false;
        }

        if (appointHour < 10) {
            hourText.setText("0" + appointHour);
        } else
            hourText.setText(appointHour + "");
        if (appointMinute < 10)
            minuteText.setText("0" + appointMinute);
        else
            minuteText.setText(appointMinute + "");

        pages.add(shortcutPage);
        pages.add(appointPage);

        pager.setAdapter(new HomePagerAdapter(pages));
        // The shortcut key remembers the mode of the last started call (default true); when false
        // the pager opens on the appointment page with a 60-step looping dial at the minute angle,
        // so minute 20 sits at 120 degrees.
        if (!prefs.getBoolean("shortcut", true)) {
            pager.setCurrentItem(1);
            shortcutMode = false;
            dialView.setLoopEnabled(true);
            shortcutDot
                    .setBackgroundResource(R.drawable.gray_dot);
            appointDot
                    .setBackgroundResource(R.drawable.white_dot);
            dialView.setCount(60);
            dialView.setRotate(appointMinute * 6);
        }
        // The listener is attached after setCurrentItem, so the page switch above is not reported
        // to it.
        pager.setOnPageChangeListener(new HomePageChangeListener(this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gain or loss; view heights are measured by then, whereas
        // getHeight still returns 0 during onCreate.
        int headerHeight = shortcutPage.findViewById(R.id.page_header).getHeight();
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) dialContainer.getLayoutParams();
        // The dial sits above the bottom by 1.863 times the page header height plus 238 dp; a 100
        // px header gives about 186 px plus 238 dp.
        p.bottomMargin = (int) ((headerHeight * 1.863f) + DensityUtil.dpToPx(238));
        dialContainer.requestLayout();

        View topBar = findViewById(R.id.top_bar);
        p = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        // The top bar goes below the title and header with a 6 dp gap.
        p.topMargin = shortcutTitleText.getHeight() + headerHeight + DensityUtil.dpToPx(6);
        topBar.requestLayout();
        // share_walk defaults to true; while it is set, home_walk is cleared for later creations
        // and the walkthrough arrow and its text are placed against the dial.
        if (prefs.getBoolean("share_walk", true)) {
            prefs.put("home_walk", false);
            prefs.commit();
            WalkView walk = (WalkView) findViewById(R.id.walk_view);
            p = (RelativeLayout.LayoutParams) walk.getLayoutParams();
            // Same base as the dial margin plus half the dial height, lowered by 8 dp for the
            // arrow and by 63 dp for its text.
            p.bottomMargin = (int) (headerHeight * 1.863f + DensityUtil.dpToPx(238))
                    + dialContainer.getHeight() / 2 - DensityUtil.dpToPx(8);
            walk.requestLayout();
            p = (RelativeLayout.LayoutParams) walk.getLayoutParams();
            // Half the screen width left over by the scaled dial: 1080 px gives (int)(1080 −
            // 537.98) = 542, halved to 271, less 8 dp here and 26 dp for the text.
            p.rightMargin = (int) (ActivityUtils.getScreenWidth(this) - ActivityUtils
                    .getScreenWidth(this) / 2 / 2.51F * 1.51F * 2 / 1.57F * 1.3F) / 2 - DensityUtil
                    .dpToPx(8);
            walk.requestLayout();
            TextView walkText = (TextView) findViewById(R.id.walk_text);
            p = (RelativeLayout.LayoutParams) walkText.getLayoutParams();
            p.bottomMargin = (int) (headerHeight * 1.863f + DensityUtil.dpToPx(238))
                    + dialContainer.getHeight() / 2 - DensityUtil.dpToPx(63);
            walkText.requestLayout();
            p = (RelativeLayout.LayoutParams) walkText.getLayoutParams();
            p.rightMargin = (int) (ActivityUtils.getScreenWidth(this) - ActivityUtils
                    .getScreenWidth(this) / 2 / 2.51F * 1.51F * 2 / 1.57F * 1.3F) / 2 - DensityUtil
                    .dpToPx(26);
            walkText.requestLayout();
        }
    }

    /**
     * Runs a LoadAddressTask built with this activity as both constructor arguments.
     */
    final void loadAddresses() {
        LoadAddressTask loadAddressTask = new LoadAddressTask(this, this);
        loadAddressTask.execute();
    }

    /**
     * Returns the appointment page to the current time after a cancel: both texts, isPm and a
     * 60-step dial at the minute angle; it also hides the minuteTextView and hourTextView views.
     */
    private void resetToNow() {
        Time t = new Time();
        t.setToNow();
        appointHour = t.hour;
        appointMinute = t.minute;
        if (appointHour >= 12) {
            isPm = true;
        } else {
            isPm = false;
        }

        if (appointHour < 10)
            hourText.setText("0" + appointHour);
        else
            hourText.setText(appointHour + "");
        if (appointMinute < 10)
            minuteText.setText("0" + appointMinute);
        else
            minuteText.setText(appointMinute + "");
        dialView.setCount(60);
        dialView.setRotate(appointMinute * 6);
        appointPage.findViewById(R.id.minuteTextView).setVisibility(View.INVISIBLE);
        appointPage.findViewById(R.id.hourTextView).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStartButtonClick() {
        // The dial label is the state: 开始 (start) means no call is set here, so a press schedules
        // one; any other label, 取消 (cancel) after a start, cancels it.
        if (dialView.getText().equals("开始")) {
            // With address_random on, a fresh province and city from AddressGenerator are stored
            // before the call is set.
            if (prefs.getBoolean("address_random", false)) {
                AddressInfo address = AddressGenerator
                        .generate(context);
                prefs.put(PrefKeys.KEY_ADDRESS_PROVINCE,
                        address.getProvince());
                prefs.put(PrefKeys.KEY_ADDRESS_CITY,
                        address.getCity());
                prefs.commit();
            }
            dialView.setCanMove(false);
            dialView.setText("取消");
            // initViews and onResume read this flag to lock the dial and show the cancel label.
            prefs.put(PrefKeys.KEY_CALL_SET, true);
            String result = null;
            if (shortcutMode) {
                prefs.put("shortcut", true);

                prefs.put(PrefKeys.KEY_SHORTCUT_SECONDS, countdownSeconds);
                // Call time is now + minutes * 60 s + seconds. For example, minutes=1 and seconds=0
                // gives now + 60000 ms.
                prefs.put(PrefKeys.KEY_CALL_TIME,
                        System.currentTimeMillis() + countdownMinutes * 60 * 1000L
                                + countdownSeconds * 1000);
                // The toast counts total seconds, so 1 minute 0 seconds reads 60.
                result = "神秘来电将在" + (countdownMinutes * 60 + countdownSeconds)
                        + "秒后给您来电";
            } else {
                prefs.put("shortcut", false);

                // Schedule the next occurrence of the chosen time, rolling over to tomorrow if needed
                Time t = new Time();
                t.setToNow();
                // Later hour today: the hour and minute differences are added to now truncated to
                // the minute; at 09:40 with 11:05 chosen that is 2 h − 35 min = 1 h 25 min,
                // landing on 11:05:00.
                if (t.hour < appointHour) {
                    prefs.put(PrefKeys.KEY_CALL_TIME,
                            (appointHour - t.hour) * 60 * 60 * 1000L
                                    + (appointMinute - t.minute) * 60 * 1000L
                                    + System.currentTimeMillis() / 60000
                                    * 60000);
                } else if (t.hour == appointHour) {
                    // Same hour: a later minute falls today, while an equal or earlier one adds 24
                    // h, so choosing 10:30 at 10:30 lands on 10:30:00 the next day.
                    if (t.minute < appointMinute) {
                        prefs.put(PrefKeys.KEY_CALL_TIME,
                                (appointMinute - t.minute) * 60 * 1000L
                                        + System.currentTimeMillis() / 60000
                                        * 60000);
                    } else {
                        prefs.put(PrefKeys.KEY_CALL_TIME,
                                24 * 60 * 60 * 1000L
                                        + (appointMinute - t.minute) * 60 * 1000L
                                        + System.currentTimeMillis() / 60000
                                        * 60000);
                    }
                } else {
                    // Earlier hour: the hour difference wraps past midnight; at 22:15 with 07:05
                    // chosen, (7 + 24 − 22) h − 10 min gives 8 h 50 min, tomorrow at 07:05.
                    prefs.put(PrefKeys.KEY_CALL_TIME,
                            (appointHour + 24 - t.hour) * 60 * 60 * 1000
                                    + (appointMinute - t.minute) * 60 * 1000L
                                    + System.currentTimeMillis() / 60000
                                    * 60000);
                }

                // Hour and minute are padded separately to two digits, so 7 and 5 read 07:05.
                if (appointHour < 10) {
                    if (appointMinute < 10) {
                        result = "神秘来电将在0" + appointHour + ":0"
                                + appointMinute + "给您来电";
                    } else {
                        result = "神秘来电将在0" + appointHour + ":"
                                + appointMinute + "给您来电";
                    }

                } else {
                    if (appointMinute < 10) {
                        result = "神秘来电将在" + appointHour + ":0"
                                + appointMinute + "给您来电";
                    } else {
                        result = "神秘来电将在" + appointHour + ":"
                                + appointMinute + "给您来电";
                    }
                }
            }
            prefs.commit();
            // The commit comes before CallServiceController.start, so everything stored above is
            // persisted by the time the service is started.
            CallServiceController.start(this);
            if (prefs.getBoolean("shortcut", false)) {
                // Remaining time is measured from now truncated to the whole second; a call time
                // already reached starts no timer.
                long time = prefs.getLong(PrefKeys.KEY_CALL_TIME, -1L) - (System.currentTimeMillis() / 1000 * 1000);
                if (time > 0) {
                    startCountdownTimer(prefs.getLong(PrefKeys.KEY_CALL_TIME, -1L)
                            - (System.currentTimeMillis() / 1000 * 1000));
                }
            }
            Toast.makeText(context, result, Toast.LENGTH_SHORT)
                    .show();
            this.finish();
        } else {
            // Cancel path: unlocks the dial, stops the service, stores call state 1 with the
            // call-set flag cleared, then resets the page for the current mode.
            dialView.setCanMove(true);
            dialView.setText("开始");
            CallServiceController.stop(this);
            prefs.put(PrefKeys.KEY_CALL_STATE, 1L);
            prefs.put(PrefKeys.KEY_CALL_SET, false);
            prefs.commit();
            if(countDownTimer != null)
                countDownTimer.cancel();
            if (!shortcutMode) {
                resetToNow();
            } else {
                // Restores the last saved shortcut seconds (default 15) and the matching dial
                // angle.
                // The countdown field is 0 while a call is set, so it is restored as well.
                countdownSeconds = prefs.getInt(PrefKeys.KEY_SHORTCUT_SECONDS, 15);
                countdownSecondsText.setText(prefs.getInt(PrefKeys.KEY_SHORTCUT_SECONDS, 15) + "");
                dialView.setRotate(prefs.getInt(PrefKeys.KEY_SHORTCUT_SECONDS, 15) * 6);
            }

        }
    }

    /**
     * The touch and mode callbacks from DialView need no action on this screen.
     */
    @Override
    public void onTouchDown() {
    }

    @Override
    public void onHourMode() {
    }

    @Override
    public void onMinuteMode() {
    }

    @Override
    public void onTouchUp() {

    }

    @Override
    public void finish() {
        // Cancelling here keeps the countdown from running on after the screen closes; the slide
        // animation is applied after super.finish.
        if(countDownTimer != null)
            countDownTimer.cancel();
        super.finish();
        overridePendingTransition(R.anim.base_slide_right_in, 0);
    }

    @Override
    public void onRotateAngleChanged(float angle, boolean rightLit) {
        // Shortcut mode reads 6 degrees per second; a full 360 degree turn yields 60, which
        // becomes 1 minute 0 seconds.
        if (shortcutMode) {
            dialView.setLoopEnabled(false);

            countdownSeconds = (int) (angle / 6);
            if (countdownSeconds == 60) {
                countdownMinutes = 1;
                countdownSeconds = 0;
            } else {
                countdownMinutes = 0;
            }
            if (countdownSeconds < 10)
                countdownSecondsText.setText("0" + countdownSeconds);
            else
                countdownSecondsText.setText(countdownSeconds + "");
            // Minutes are only ever 0 or 1, so a single leading zero is enough.
            countdownMinutesText.setText("0" + countdownMinutes);
        } else {
            dialView.setLoopEnabled(true);
            if (minuteMode) {
                // Minute mode reads 6 degrees per minute, wrapped modulo 60, so 354 degrees gives
                // 59 and 360 gives 0.
                int min = (int) (angle / 6) % 60;
                appointMinute = min;
                if (min >= 10)
                    minuteText.setText(appointMinute + "");
                else
                    minuteText.setText("0" + appointMinute);
            } else {
                // Hour mode reads 30 degrees per hour; with isPm set, 90 degrees gives 3 + 12 =
                // 15, and modulo 24 turns 360 degrees (12 + 12) into 0.
                if (isPm) {
                    appointHour = ((int) ((angle) / 30 + 12)) % 24;
                } else {
                    appointHour = (int) ((angle) / 30);
                }
                if (appointHour >= 10)
                    hourText.setText(appointHour + "");
                else
                    hourText.setText("0" + appointHour);
            }
        }
    }

    @Override
    public void onClickLeftOrRight(boolean isMinuteMode, boolean isRight) {
        // In shortcut mode the arrows choose the minute: right sets 0, left sets 1; the text views
        // are not refreshed here.
        if (shortcutMode) {
            if (isRight)
                countdownMinutes = 0;
            else {
                countdownMinutes = 1;
            }
        } else {
            dialView.setLoopEnabled(true);
            // With minuteMode set, the arrows step the hour by one, wrapping 23 to 0 and 0 to 23,
            // and isPm follows when the hour reaches 12, drops to 11 or wraps.
            if (minuteMode) {
                if (isRight) {
                    appointHour++;
                    if (appointHour == 24) {
                        isPm = false;
                        appointHour = 0;
                    } else if (appointHour == 12) {
                        isPm = true;
                    }
                } else {
                    appointHour--;
                    if (appointHour == -1) {
                        appointHour = 23;
                        isPm = true;
                    } else if (appointHour == 11) {
                        isPm = false;
                    }
                }
                if (appointHour >= 10)
                    hourText.setText(appointHour + "");
                else
                    hourText.setText("0" + appointHour);
            } else {
                // Otherwise the arrows change only the half of the day: left sets isPm opposite to
                // whether the hour is 12 or more; right clears isPm and zeroes the hour when it
                // was set, else sets it. The hour text is not refreshed here.
                if (!isRight) {
                    if (appointHour >= 12) {
                        isPm = false;
                    } else {
                        isPm = true;
                    }
                } else {
                    if (isPm) {
                        isPm = false;
                        appointHour = 0;
                    } else {
                        isPm = true;
                    }
                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.b.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.b.b(this);
        // The label and dial lock are rebuilt from the stored call-set flag each time the screen
        // returns, so they follow that flag rather than the fields.
        if (!prefs.getBoolean(PrefKeys.KEY_CALL_SET, false)) {
            dialView.setText("开始");
            dialView.setCanMove(true);
            if(countDownTimer != null)
                countDownTimer.cancel();
        } else {
            dialView.setText("取消");
            dialView.setCanMove(false);
            // Only a pending shortcut call (state 1) restarts the in-screen countdown. The
            // remaining time is recomputed from the stored call time; a time that has passed
            // starts no timer, as on start.
            long time = prefs.getLong(PrefKeys.KEY_CALL_TIME, -1L)
                    - (System.currentTimeMillis() / 1000 * 1000);
            if (prefs.getLong(PrefKeys.KEY_CALL_STATE, 1L) == 1L
                    && prefs.getBoolean("shortcut", false) && time > 0) {
                startCountdownTimer(time);
            }
        }
    }
}
