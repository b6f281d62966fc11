/*
 * Runs the settings screen for a simulated incoming call. It covers the caller name and number,
 * the delay before the call, the repeat count and interval, the voice, and the ring and vibrate
 * switches, and writes each one to PreferenceHelper as soon as it changes. onCreate inflates the
 * layout, then initViews binds the widgets, measures each collapsible row at its natural height
 * and collapses it. loadSettings then reads the stored values back and highlights the matching
 * buttons; it relies on those measured heights, so the order matters. Clicks, switch slides and
 * dial events all reach this one object through the interfaces it implements. The rows act as an
 * accordion: expandedView, selectedIndex and expandedTarget remember the single open row, so
 * opening another row or the share panel can collapse it.
 */
package com.teldaro.virtualcall.activity;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.config.PrefKeys;
import com.teldaro.virtualcall.listener.OnClickLeftOrRightListener;
import com.teldaro.virtualcall.listener.OnClickStartListener;
import com.teldaro.virtualcall.listener.OnRotateAngleListener;
import com.teldaro.virtualcall.model.AddressInfo;
import com.teldaro.virtualcall.service.ShareHelper;
import com.teldaro.virtualcall.util.ActivityUtils;
import com.teldaro.virtualcall.util.AddressGenerator;
import com.teldaro.virtualcall.util.PreferenceHelper;
import com.teldaro.virtualcall.view.DialView;
import com.teldaro.virtualcall.view.SlideListener;
import com.teldaro.virtualcall.view.SlideSwitch;

public class VirtualSettingActivity extends Activity implements View.OnClickListener, OnClickStartListener, OnClickLeftOrRightListener, OnRotateAngleListener, SlideListener
{
	/**
	 * Filled by applyPickedContact from the contacts provider; it stays empty until a contact is
	 * picked.
	 */
	private String phoneNumber="";
	private String contactName="";
	/**
	 * Natural heights of the collapsible rows, filled once in initViews: 0 delay row, 1 time row,
	 * 2 voice row, 3 repeat-count row, 4 random-delay row. They are the targets of animateExpand
	 * and the sizes passed to animateCollapse.
	 */
	private int[] delayHeights = new int[5];
	private int selectedDelay = -1;
	/**
	 * Hour and minute chosen on the dial. formatTime renders them, and set_time_hour_delay copies
	 * the result into delayText.
	 */
	private int hour=0;
	private int minute=0;

	private ImageView shareFriendButton;
	private ImageView shareTimelineButton;
	TextView titleText;
	View headerView;
	private ImageView aboutButton;
	private ImageView backButton;
	private LinearLayout settingsPanel;
	private TextView delayText;
	private TextView repeatCountText;
	private TextView presetContact1;
	private TextView presetContact2;
	private TextView presetContact3;
	private TextView presetContact4;
	private TextView delay10Text;
	private TextView delay30Text;
	private TextView delay60Text;
	private TextView delay90Text;
	private TextView delay180Text;
	private TextView delayTime1Text;
	private TextView delayTime2Text;
	private TextView delayTime3Text;
	private TextView delayTime4Text;
	private TextView delayTime5Text;
	private TextView count1Text;
	private TextView count2Text;
	private TextView count3Text;
	private TextView count4Text;
	private TextView count5Text;
	private SlideSwitch randomDelaySwitch;
	private TextView delayRowLabel;
	private View minuteModeButton;
	private ImageView minuteModeIcon;
	private TextView minuteModeLabel;
	private TextView nameText;
	private TextView contactLabel;
	private View contactButton;
	private TextView randomAddressLabel;
	private View randomAddressButton;
	private TextView timeRowLabel;
	private LinearLayout wheelPanel;
	private LinearLayout wheelContainer;
	private DialView timeWheel;

	private View timeRow;

	private TextView delayRowLabel2;
	private TextView countRowLabel;
	private View voiceRow;
	private TextView voiceRowLabel;
	private TextView noVoiceButton;
	private TextView otherVoiceButton;
	private TextView voiceText;
	private View delayRow;
	private View countRow;
	private View randomDelayRow;
	private SlideSwitch vibrateSwitch;
	private SlideSwitch ringSwitch;
	private TextView vibrateText;
	private PreferenceHelper settings;
	/**
	 * Decides how onRotateAngleChanged reads the dial angle: true maps it to minutes, false to
	 * hours. It is set by add_minute, onMinuteMode and onHourMode.
	 */
	private boolean minuteMode = true;
	/**
	 * The one collapsible row currently tracked as open, or null.
	 */
	private View expandedView = null;
	
	/**
	 * Holds the measured height of the tracked row (a delayHeights entry), or -1 when none is
	 * tracked. It is passed as the height argument to animateCollapse.
	 */
	int selectedIndex = -1;
	
	/**
	 * Marker view of the tracked row; its width shrinks with the row on collapse.
	 */
	private View expandedTarget = null;
	LinearLayout slidePanel;
	Context context;
	/**
	 * True while the share slide panel is on screen; openSharePanel sets it and closeSharePanel
	 * clears it.
	 */
	private boolean expanded=false;
	/**
	 * Shared by animateExpand and animateCollapse, so starting a row animation first ends the
	 * previous one.
	 */
	private ValueAnimator animator=null;

	// Grows the row to its measured height and widens its marker to the label width.
	private void animateExpand(final int rowHeight, final View row, final View marker, final int labelWidth ){
		// end() jumps the running animation to its final frame before the new one starts, so a
		// half-expanded row is left at full size rather than stuck partway. When onClick calls
		// animateCollapse right after animateExpand, this finishes the new row's expansion at
		// once, and only the collapse is animated.
		if(animator!=null){
			animator.end();
			animator.cancel();
		}
		// Runs from 1 to 100, so the first frame already shows 1 percent and the last reaches full
		// size. With rowHeight 300 and labelWidth 120, ratio 50 gives a 150 pixel row and a 60
		// pixel marker.
		animator = ValueAnimator.ofFloat(1, 100);
		animator.addUpdateListener(new AnimatorUpdateListener()
		{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float ratio = (Float) animation.getAnimatedValue();
				// Layout params are changed in place; the requestLayout calls below make the new
				// size take effect.
				row.getLayoutParams().height = (int) (rowHeight*ratio/100);
				marker.getLayoutParams().width=(int)(ratio/100*labelWidth);
				row.requestLayout();
				marker.requestLayout();
			}
		});
		animator.setDuration(200).start();	
	}
	
	// Shrinks the row and its marker back to zero.
	private void animateCollapse(final View row,final  int rowHeight, final View marker, final int labelWidth){
		if(animator!=null){
			animator.end();
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(1, 100);
		animator.addUpdateListener(new AnimatorUpdateListener()
		{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float ratio = (Float) animation.getAnimatedValue();
				// Mirror of the expand frame. With rowHeight 300, ratio 25 leaves 225 pixels, and
				// ratio 100 leaves row and marker at 0, the height onClick tests to decide that a
				// row is closed.
				row.getLayoutParams().height = (int) (rowHeight*(100-ratio)/100);
				row.requestLayout();
				marker.getLayoutParams().width=(int)((100-ratio)/100*labelWidth);
				marker.requestLayout();
			}
		});
		animator.setDuration(200).start();
	}
		
	/**
	 * Brings the widgets in line with the stored preferences. It is called once from onCreate
	 * after initViews, because it reads delayHeights[4]. Some branches also write back: the first
	 * preset restores its number, a random contact is drawn anew, and the remaining repeat count
	 * is reset.
	 */
	private void loadSettings(){
		String addrName = settings.getString(PrefKeys.CONTACT_NAME, "王总");
		nameText.setText(addrName);
		// A stored name equal to one of the preset buttons highlights that button. Only the first
		// preset, which is also the default when nothing is stored, writes its name and number
		// back, so a first run ends with both keys set.
		if(addrName.equals("王总")){
			presetContact1.setBackgroundResource(R.drawable.dialog_exit_bg_);
			presetContact1.setTextColor(getResources().getColor(R.color.white));
			settings.put(PrefKeys.CONTACT_NUMBER, "13900000000");
			settings.put(PrefKeys.CONTACT_NAME, "王总");
			settings.commit();
		}else if(addrName.equals("她")){
			presetContact2.setBackgroundResource(R.drawable.dialog_exit_bg_);
			presetContact2.setTextColor(getResources().getColor(R.color.white));
		}else if(addrName.equals("葛优")){
			presetContact3.setBackgroundResource(R.drawable.dialog_exit_bg_);
			presetContact3.setTextColor(getResources().getColor(R.color.white));
		}else if(addrName.equals("他")){
			presetContact4.setBackgroundResource(R.drawable.dialog_exit_bg_);
			presetContact4.setTextColor(getResources().getColor(R.color.white));
		}else if(settings.getBoolean("address_random", false)){
			randomAddressLabel.setTextColor(getResources().getColor(R.color.white));
			randomAddressButton.setBackgroundResource(R.drawable.dialog_exit_bg_);
			nameText.setText("随机");
			AddressInfo info = AddressGenerator.randomAddress(context);
			if(info!=null){
				settings.put(PrefKeys.CONTACT_NUMBER, info.getNumber());
				settings.put(PrefKeys.CONTACT_NAME, info.getName());
				settings.commit();
			}
		}
		
		// The no-voice flag takes precedence over any stored voice name.
		if(settings.getBoolean("no_voice", false)){
			voiceText.setText("无");
		}else{
			voiceText.setText(settings.getString("voice_name", "王总"));
		}
		
		// vibrateText is appended to rather than set, starting from the text the layout gives it.
		// The ring text goes first and the vibrate text second, the same order onSlideOn builds.
		if(settings.getBoolean(PrefKeys.RING_ENABLED, true)){
			ringSwitch.setState(true);
			vibrateText.setText(vibrateText.getText()+"响铃");
		}else{
			ringSwitch.setState(false);
		}
	
		if(settings.getBoolean(PrefKeys.VIBRATE_ENABLED, true)){
			vibrateSwitch.setState(true);
			vibrateText.setText(vibrateText.getText()+"震动");
		}else{
			vibrateSwitch.setState(false);
		}
		
		// The remaining-repeat counter is reset to the full repeat count each time the screen
		// opens; a count of 3 stores 3 in both keys.
		settings.put(PrefKeys.REPEAT_COUNT_LEFT, settings.getInt(PrefKeys.REPEAT_COUNT, 1));
		settings.commit();
		repeatCountText.setText(String.valueOf(settings.getInt(PrefKeys.REPEAT_COUNT, 1)));
		// Values outside 1 to 5 match no case and leave every count button unhighlighted.
		switch(settings.getInt(PrefKeys.REPEAT_COUNT, 1)){
		case 1:
			count1Text.setText("1");
			count1Text.setTextColor(getResources().getColor(R.color.white));
			count1Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			break;
		case 2:
			count2Text.setText("2");
			count2Text.setTextColor(getResources().getColor(R.color.white));
			count2Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			break;
		case 3:
			count3Text.setText("3");
			count3Text.setTextColor(getResources().getColor(R.color.white));
			count3Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			break;
		case 4:
			count4Text.setText("4");
			count4Text.setTextColor(getResources().getColor(R.color.white));
			count4Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			break;
		case 5:
			count5Text.setText("5");
			count5Text.setTextColor(getResources().getColor(R.color.white));
			count5Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			break;
		}
		
		// An interval is shown only when more than one call is set. The stored milliseconds are
		// divided by 1000, so 30000 selects the 30 button; the -1000 default gives -1, which
		// matches no case.
		if(settings.getInt(PrefKeys.REPEAT_COUNT, 1)!=1){
			switch((int)(settings.getLong(PrefKeys.REPEAT_INTERVAL, -1000L)/1000)){
			case 10:
				delay10Text.setTextColor(getResources().getColor(R.color.white));
				delay10Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
				break;
			case 30:
				delay30Text.setTextColor(getResources().getColor(R.color.white));
				delay30Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
				break;
			case 60:
				delay60Text.setTextColor(getResources().getColor(R.color.white));
				delay60Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
				break;
			case 90:
				delay90Text.setTextColor(getResources().getColor(R.color.white));
				delay90Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
				break;
			case 180:
				delay180Text.setTextColor(getResources().getColor(R.color.white));
				delay180Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
				break;
			
			}
		}
		
		// initViews does not collapse the random-delay row; its starting height is chosen here
		// from the stored flag, using the height measured there.
		if(settings.getBoolean(PrefKeys.REPEAT_ENABLED, false)){
			randomDelaySwitch.setState(true);
			randomDelayRow.getLayoutParams().height=delayHeights[4];
			randomDelayRow.requestLayout();
		}else{
			randomDelaySwitch.setState(false);
			randomDelayRow.getLayoutParams().height=0;
			randomDelayRow.requestLayout();
		}
	}
	
	// Formats the wheel time as HH:MM.
	private String formatTime(){
		// Pads each part to two digits: hour 7 and minute 5 give "07:05", hour 15 and minute 30
		// give "15:30".
		String ret = "";
		if(hour < 10){
			ret+="0";
		}
		ret+=hour + ":";
		
		if(minute<10){
			ret += "0";
		}
		ret+=minute;
		return ret;
	}
	
	/**
	 * Binds every widget and registers this activity as the listener for clicks, switches and the
	 * dial, which it creates and adds to the wheel container. It must run before loadSettings,
	 * which reads these fields and delayHeights.
	 */
	private void initViews(){
		this.findViewById(R.id.close).setOnClickListener(this);
		shareFriendButton = (ImageView)findViewById(R.id.share_friend);
		shareFriendButton.setOnClickListener(this);
		shareTimelineButton = (ImageView)findViewById(R.id.share_phone);
		shareTimelineButton.setOnClickListener(this);
		headerView = findViewById(R.id.alarm_header);
		titleText = (TextView)findViewById(R.id.alarm_header_text);
		settingsPanel = (LinearLayout)findViewById(R.id.panel_settings);
		repeatCountText = (TextView)findViewById(R.id.add_hour);
		presetContact1 = (TextView)findViewById(R.id.address_preset1);
		presetContact1.setOnClickListener(this);
		presetContact2 = (TextView)findViewById(R.id.address_preset2);
		presetContact2.setOnClickListener(this);
		presetContact3 = (TextView)findViewById(R.id.address_preset3);
		presetContact3.setOnClickListener(this);
		presetContact4 = (TextView)findViewById(R.id.address_preset4);
		presetContact4.setOnClickListener(this);
		delay10Text = (TextView)findViewById(R.id.delay_time_10);
		delay10Text.setOnClickListener(this);
		delay30Text = (TextView)findViewById(R.id.delay_time_30);
		delay30Text.setOnClickListener(this);
		delay60Text = (TextView)findViewById(R.id.delay_time_60);
		delay60Text.setOnClickListener(this);
		delay90Text = (TextView)findViewById(R.id.delay_time_90);
		delay90Text.setOnClickListener(this);
		delay180Text = (TextView)findViewById(R.id.delay_time_180);
		delay180Text.setOnClickListener(this);
		
		delayTime1Text = (TextView)findViewById(R.id.delay_time1);
		delayTime1Text.setOnClickListener(this);
		delayTime2Text = (TextView)findViewById(R.id.delay_time2);
		delayTime2Text.setOnClickListener(this);
		delayTime3Text = (TextView)findViewById(R.id.delay_time3);
		delayTime3Text.setOnClickListener(this);
		delayTime4Text = (TextView)findViewById(R.id.delay_time4);
		delayTime4Text.setOnClickListener(this);
		delayTime5Text = (TextView)findViewById(R.id.delay_time5);
		delayTime5Text.setOnClickListener(this);
		
		count1Text = (TextView)findViewById(R.id.add_count1);
		count1Text.setOnClickListener(this);
		count2Text = (TextView)findViewById(R.id.add_count2);
		count2Text.setOnClickListener(this);
		count3Text = (TextView)findViewById(R.id.add_count3);
		count3Text.setOnClickListener(this);
		count4Text = (TextView)findViewById(R.id.add_count4);
		count4Text.setOnClickListener(this);
		count5Text = (TextView)findViewById(R.id.add_count5);
		count5Text.setOnClickListener(this);
		delayText = (TextView)findViewById(R.id.timer_textview);
		nameText = (TextView)findViewById(R.id.contact_name);
		minuteModeButton = this.findViewById(R.id.add_minute);
		minuteModeButton.setOnClickListener(this);
		minuteModeLabel = (TextView)findViewById(R.id.add_minute_text);
		minuteModeIcon = (ImageView)findViewById(R.id.add_minute_icon);
		contactButton = findViewById(R.id.address_row);
		contactButton.setOnClickListener(this);
		
		contactLabel = (TextView)findViewById(R.id.address_row_label);
		randomAddressButton = findViewById(R.id.random_row);
		randomAddressButton.setOnClickListener(this);
		randomAddressLabel = (TextView)findViewById(R.id.random_label);
		wheelPanel = (LinearLayout)this.findViewById(R.id.time_wheel_panel);
		wheelContainer = (LinearLayout)this.findViewById(R.id.time_wheel);
		timeWheel = new DialView(this);
		timeWheel.setOnClickLeftOrRightListener(this);
		timeWheel.setOnRotateAngleListener(this);
		timeWheel.setOnClickStartListener(this);
		wheelContainer.addView(timeWheel);
		this.findViewById(R.id.set_time_preset).setOnClickListener(this);
		this.findViewById(R.id.set_time_hour_delay).setOnClickListener(this);
		this.findViewById(R.id.delay_row).setOnClickListener(this);
		this.findViewById(R.id.delay_time_row).setOnClickListener(this);
		this.findViewById(R.id.voice_row).setOnClickListener(this);
		this.findViewById(R.id.add_count_row).setOnClickListener(this);
		this.findViewById(R.id.random_row_header).setOnClickListener(this);
		delayRowLabel = (TextView)this.findViewById(R.id.set_time_row_label);
		delayRowLabel2 = (TextView)findViewById(R.id.set_time_row_label_hour);
		timeRowLabel = (TextView)this.findViewById(R.id.time_row_label);
		voiceRowLabel = (TextView)this.findViewById(R.id.voice_row_label);
		countRowLabel = (TextView)this.findViewById(R.id.add_count_row_label);
		timeRow = findViewById(R.id.delay_time_row_content);
		delayRow = findViewById(R.id.delay_row_content);
		voiceRow = findViewById(R.id.voice_row_content);
		countRow = findViewById(R.id.add_count_row_content);
	
		randomDelayRow = findViewById(R.id.random_row2);
		// Measure every collapsible row at its natural height before collapsing it.
		int width =  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		delayRow.measure(width, height);
		delayHeights[0]=delayRow.getMeasuredHeight();
		timeRow.measure(width,height);
		delayHeights[1]=timeRow.getMeasuredHeight();
		voiceRow.measure(width,height);
		delayHeights[2]=voiceRow.getMeasuredHeight();
		countRow.measure(width, height);
		delayHeights[3]=countRow.getMeasuredHeight();
		randomDelayRow.measure(width, height);
		delayHeights[4]=randomDelayRow.getMeasuredHeight();
		// Only four rows are collapsed here; randomDelayRow keeps its measured layout until
		// loadSettings sets its height.
		delayRow.getLayoutParams().height=0;
		delayRow.requestLayout();
		timeRow.getLayoutParams().height=0;
		timeRow.requestLayout();
		voiceRow.getLayoutParams().height=0;
		voiceRow.requestLayout();
		countRow.getLayoutParams().height=0;
		countRow.requestLayout();
		noVoiceButton =(TextView) findViewById(R.id.text_no_voice);
		otherVoiceButton = (TextView)findViewById(R.id.text_other_voice);
		noVoiceButton.setOnClickListener(this);
		otherVoiceButton.setOnClickListener(this);
		backButton = (ImageView)this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		aboutButton = (ImageView) this.findViewById(R.id.info);
		aboutButton.setOnClickListener(this);
		voiceText = (TextView)this.findViewById(R.id.voice_text);
		vibrateText = (TextView)this.findViewById(R.id.vibrate_text);
		vibrateSwitch = (SlideSwitch)this.findViewById(R.id.vibrate_switch);
		vibrateSwitch.setSlideListener(this);
		ringSwitch = (SlideSwitch)this.findViewById(R.id.ring_switch);
		ringSwitch.setSlideListener(this);
		randomDelaySwitch = (SlideSwitch)this.findViewById(R.id.random_switch); 
		randomDelaySwitch.setSlideListener(this);
		
		slidePanel = (LinearLayout)this.findViewById(R.id.slide_panel);
		// Parks the share panel at the right edge, out of view, which is where closeSharePanel
		// leaves it too.
		slidePanel.setX(ActivityUtils.getScreenWidth(context));
		this.findViewById(R.id.set_share).setOnClickListener(this);
		
	}

	/**
	 * Returns all five repeat-interval buttons to the unselected background and text color; each
	 * caller then highlights one.
	 */
	private void resetIntervalButtons(){
		delay10Text.setBackgroundResource(R.drawable.dialog_button_bg);
		delay30Text.setBackgroundResource(R.drawable.dialog_button_bg);
		delay60Text.setBackgroundResource(R.drawable.dialog_button_bg);
		delay90Text.setBackgroundResource(R.drawable.dialog_button_bg);
		delay180Text.setBackgroundResource(R.drawable.dialog_button_bg);
		
		delay10Text.setTextColor(getResources().getColor(R.color.listshowothertext));
		delay30Text.setTextColor(getResources().getColor(R.color.listshowothertext));
		delay60Text.setTextColor(getResources().getColor(R.color.listshowothertext));
		delay90Text.setTextColor(getResources().getColor(R.color.listshowothertext));
		delay180Text.setTextColor(getResources().getColor(R.color.listshowothertext));
	}
	
	/**
	 * Returns all five repeat-count buttons to the unselected look before one is highlighted.
	 */
	private void resetCountButtons(){
		count1Text.setBackgroundResource(R.drawable.dialog_button_bg);
		count2Text.setBackgroundResource(R.drawable.dialog_button_bg);
		count3Text.setBackgroundResource(R.drawable.dialog_button_bg);
		count4Text.setBackgroundResource(R.drawable.dialog_button_bg);
		count5Text.setBackgroundResource(R.drawable.dialog_button_bg);
		
		count1Text.setTextColor(getResources().getColor(R.color.listshowothertext));
		count2Text.setTextColor(getResources().getColor(R.color.listshowothertext));
		count3Text.setTextColor(getResources().getColor(R.color.listshowothertext));
		count4Text.setTextColor(getResources().getColor(R.color.listshowothertext));
		count5Text.setTextColor(getResources().getColor(R.color.listshowothertext));
	}
	
	/**
	 * Returns the five preset delay buttons to the unselected look; set_time_hour_delay also calls
	 * it, so a dial time leaves no preset highlighted.
	 */
	private void resetDelayButtons(){
		delayTime1Text.setBackgroundResource(R.drawable.dialog_button_bg);
		delayTime2Text.setBackgroundResource(R.drawable.dialog_button_bg);
		delayTime3Text.setBackgroundResource(R.drawable.dialog_button_bg);
		delayTime4Text.setBackgroundResource(R.drawable.dialog_button_bg);
		delayTime5Text.setBackgroundResource(R.drawable.dialog_button_bg);
		
		delayTime1Text.setTextColor(getResources().getColor(R.color.listshowothertext));
		delayTime2Text.setTextColor(getResources().getColor(R.color.listshowothertext));
		delayTime3Text.setTextColor(getResources().getColor(R.color.listshowothertext));
		delayTime4Text.setTextColor(getResources().getColor(R.color.listshowothertext));
		delayTime5Text.setTextColor(getResources().getColor(R.color.listshowothertext));
	}

	/**
	 * Slides the share panel out to the right while the header, title and settings panel grow back
	 * to full display width. It uses a local animator, so it does not end a row animation running
	 * on the shared field.
	 */
	private void closeSharePanel(){
		expanded=false;
		ValueAnimator mAnimator = ValueAnimator.ofFloat(1, 100);
		mAnimator.addUpdateListener(new AnimatorUpdateListener()
		{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				Float value = (Float)animation.getAnimatedValue();
				slidePanel.setX(value/100*ActivityUtils.getScreenWidth(context));
				// At value 50 the panel sits at half the screen width, and on a 1080 pixel wide
				// display the three views are 540 pixels wide.
				headerView.getLayoutParams().width =  (int) (value/100*headerView.getResources().getDisplayMetrics().widthPixels);
				titleText.getLayoutParams().width= (int)(value/100*titleText.getResources().getDisplayMetrics().widthPixels);
				settingsPanel.getLayoutParams().width =  (int) (value/100*headerView.getResources().getDisplayMetrics().widthPixels);
				headerView.requestLayout();
				settingsPanel.requestLayout();
				titleText.requestLayout();
			}
		});
		mAnimator.setDuration(200).start();
	}
	
	/**
	 * Opposite of closeSharePanel: the panel moves from near the right edge to x 0 while the
	 * header, title and settings panel shrink to zero width, leaving the panel in their place.
	 */
	private void openSharePanel(){
		expanded=true;
		ValueAnimator mAnimator = ValueAnimator.ofFloat(1, 100);
		mAnimator.addUpdateListener(new AnimatorUpdateListener()
		{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				Float value = (Float)animation.getAnimatedValue();
				// At value 100 the panel reaches x 0 and the three widths reach 0.
				slidePanel.setX((100-value)/100*ActivityUtils.getScreenWidth(context));
				headerView.getLayoutParams().width = (int) ((100-value)/100*headerView.getResources().getDisplayMetrics().widthPixels);
				titleText.getLayoutParams().width = (int) ((100-value)/100*titleText.getResources().getDisplayMetrics().widthPixels);
				settingsPanel.getLayoutParams().width = (int) ((100-value)/100*headerView.getResources().getDisplayMetrics().widthPixels);
				headerView.requestLayout();
				titleText.requestLayout();
				settingsPanel.requestLayout();
			}
		});
		mAnimator.setDuration(200).start();
	}
	
	@Override
	public void onStartButtonClick()
	{
	}
	
	/**
	 * Minute mode uses 6 degrees per minute, so 93 degrees gives 15. Hour mode uses 30 degrees per
	 * hour, so 95 degrees gives 3, or 15 when the right arrow is lit. Hour is clamped at 0 and then
	 * wrapped to 0..23. In minute mode the rotation leaves hour unchanged.
	 */
	@Override
	public void onRotateAngleChanged(float angle, boolean rightLit)
	{
		if(minuteMode){
			// The remainder keeps the minute below 60 for angles of 360 or more: 366 degrees gives
			// 61, then 1.
			minute = ((int)(angle/6))%60;
		}else{
			if(rightLit)
				hour = ((int)(angle/30))+12;
			else
				hour = ((int)(angle/30));
				
		}
		if(hour<0){
			hour=0;
		}
		
		hour = hour%24;
		// Hour 0 in hour mode turns off both dial arrows, the same arrow state onClickLeftOrRight
		// sets at hour 0.
		if(hour==0 && !minuteMode){
			timeWheel.updateArrows(false, false);
		}
		timeWheel.setText(formatTime());
	}
	
	/**
	 * Handles a switch turned on. The ring and vibrate switches store their flag and rebuild
	 * vibrateText, reading the other switch's isOn. The random switch expands its row and stores
	 * the repeat flag. One commit at the end covers every branch.
	 */
	@Override
	public void onSlideOn(SlideSwitch slideSwitch)
	{
		if(slideSwitch.getId()==R.id.vibrate_switch){
			this.settings.put(PrefKeys.VIBRATE_ENABLED, true);
			vibrateText.setText((ringSwitch.isOn()?"响铃":"")+"震动");
		}else if(slideSwitch.getId()==R.id.ring_switch){
			settings.put(PrefKeys.RING_ENABLED, true);
			vibrateText.setText("响铃"+(vibrateSwitch.isOn()?"震动":""));
		}else if(slideSwitch.getId()==R.id.random_switch){
			// Expands without updating expandedView, so this row is not tracked, and opening
			// another row will not collapse it.
			animateExpand(delayHeights[4], randomDelayRow, findViewById(R.id.random_row1), countRowLabel.getWidth());
			settings.put(PrefKeys.REPEAT_ENABLED, true);
		}
		settings.commit();
	}
	
	/**
	 * When the dial reports minute mode, the arrows step hour by one. Stepping down to 0 or below
	 * updates the arrows, and going below 0 resets the dial angle and sets hour back to 0. In the
	 * other mode only the arrow states change and hour is left alone. Either way the dial text is
	 * redrawn.
	 */
	@Override
	public void onClickLeftOrRight(boolean isMinuteMode,boolean isRight)
	{
		if(isMinuteMode){
			if(isRight){
				hour++;
			}else{
				hour--;
				if(hour<=0){
					timeWheel.updateArrows(true,false);
				}
				if(hour<0){
					timeWheel.resetAngle();
					hour=0;
				}
			}
		}else{
			if(isRight){
				timeWheel.updateArrows(false, true);
			}
			if(hour<=12 && !isRight){
				timeWheel.updateArrows(false, false);
			}
			
			if(hour==0){
				timeWheel.updateArrows(false, false);
			}
		}
		timeWheel.setText(formatTime());
	}
	
	/**
	 * Switches the dial to 12 positions and makes onRotateAngleChanged read hours.
	 */
	@Override
	public void onHourMode()
	{
		timeWheel.setCount(12);
		minuteMode=false;
	}
	
	/**
	 * Mirror of onSlideOn. Ring and vibrate rebuild vibrateText from whichever switch is still on,
	 * and the random switch collapses its row and clears the repeat flag.
	 */
	@Override
	public void onSlideOff(SlideSwitch slideSwitch)
	{
		if(slideSwitch.getId()==R.id.vibrate_switch){
			settings.put(PrefKeys.VIBRATE_ENABLED, false);
			vibrateText.setText(ringSwitch.isOn()?"响铃":"");
		}else if(slideSwitch.getId()==R.id.ring_switch){
			settings.put(PrefKeys.RING_ENABLED, false);
			vibrateText.setText(vibrateSwitch.isOn()?"震动":"");
		}else if(slideSwitch.getId()==R.id.random_switch){
			animateCollapse(randomDelayRow, delayHeights[4], findViewById(R.id.random_row1), countRowLabel.getWidth());
			this.settings.put(PrefKeys.REPEAT_ENABLED, false);
		}
		settings.commit();
	}
	
	/**
	 * Switches the dial to 60 positions and makes onRotateAngleChanged read minutes.
	 */
	@Override
	public void onMinuteMode()
	{
		timeWheel.setCount(60);
		minuteMode=true;
	}

	@Override
	public void onTouchDown()
	{
	}

	@Override
	public void onTouchUp()
	{
	}
	

	/**
	 * Unhighlights the four preset buttons and the random row and clears the random flag. Every
	 * contact choice calls it before highlighting its own button, and the random row sets the flag
	 * again afterwards. It leaves the stored name and number as they are.
	 */
	public void clearContactSelection(){
		presetContact1.setBackgroundResource(R.drawable.button_bg);
		presetContact1.setTextColor(getResources().getColor(R.color.listshowothertext));
		
		presetContact2.setBackgroundResource(R.drawable.button_bg);
		presetContact2.setTextColor(getResources().getColor(R.color.listshowothertext));
		
		presetContact3.setBackgroundResource(R.drawable.button_bg);
		presetContact3.setTextColor(getResources().getColor(R.color.listshowothertext));
		
		presetContact4.setBackgroundResource(R.drawable.button_bg);
		presetContact4.setTextColor(getResources().getColor(R.color.listshowothertext));
		
		randomAddressButton.setBackgroundResource(R.drawable.button_bg);
		randomAddressLabel.setTextColor(getResources().getColor(R.color.listshowothertext));
		
		settings.put("address_random", false);
		settings.commit();
	}

	/**
	 * The transition override comes after super.finish, so the closing animation replaces the
	 * default one; the close and back buttons and every key press exit through here.
	 */
	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.send_setting_back, R.anim.send_setting_to);
	}
	
	/**
	 * Reads the contact chosen in the picker: its display name and id from the returned Uri, then
	 * every phone row for that id, and stores the name and number. onActivityResult calls it only
	 * for request code 0 with RESULT_OK.
	 */
	private void applyPickedContact(Intent data){
		ContentResolver cr = getContentResolver();
		Cursor cursor = managedQuery(data.getData(), null, null, null, null);
		cursor.moveToFirst();
		contactName = cursor.getString(cursor
				.getColumnIndex(PhoneLookup.DISPLAY_NAME));

		String contactId = cursor.getString(cursor
				.getColumnIndex(ContactsContract.Contacts._ID));
		// The ? placeholder is bound to the contact id read above, so only that contact's phone
		// rows are returned.
		Cursor phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
				+ " = ?", new String[]{contactId}, null);

		phoneNumber = "";
		// The last number of the contact wins.
		while (phones.moveToNext()) {
			phoneNumber = phones
					.getString(phones
							.getColumnIndex(Phone.NUMBER));
		}
		phones.close();
		
		// If the contact has no phone rows, its number is empty.
		contact = new AddressInfo(contactName, phoneNumber);
		settings.put(PrefKeys.CONTACT_NAME, contact.getName());
		settings.put(PrefKeys.CONTACT_NUMBER, contact.getNumber());
		settings.commit();
		nameText.setText(contact.getName());
	}
	/**
	 * Last contact chosen by a pick or by the random row. Each new choice replaces it, and it is
	 * null after a random draw that found nothing.
	 */
	private AddressInfo contact;
	/**
	 * Request code 0 is the contact picker started from the address row, and 2 is
	 * OtherVoiceActivity started from text_other_voice; results other than RESULT_OK change
	 * nothing. For a voice result the label is reread from settings, falling back to the same text
	 * text_no_voice sets.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode==RESULT_OK){
			if(requestCode==0){
				clearContactSelection();
				applyPickedContact(data);
			}else if(requestCode==2){
				if(this.settings.getBoolean("no_voice", false)){
					this.voiceText.setText("无");
				}else{
					this.voiceText.setText(settings.getString("voice_name", "无"));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Dispatches every click on the screen by view id.
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.share_friend:
			{
			// The share flag is stored before ShareHelper is called and matches the boolean passed
			// to it: false for share_friend, true for share_phone.
			settings.put("wx_share_timeline", false);
			settings.commit();
			ShareHelper.share(context, getResources().getString(R.string.default_share_text),getResources().getString(R.string.default_share_text1),
				getResources().getString(R.string.default_share_title),BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),false);
			}
			break;
		case R.id.share_phone:
			{
			settings.put("wx_share_timeline", true);
			settings.commit();
			ShareHelper.share(context, getResources().getString(R.string.default_share_text),getResources().getString(R.string.default_share_text1),
					getResources().getString(R.string.default_share_title),BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),true);
			}
			break;
		// Each preset button clears the other choices and highlights itself. It shows its own
		// button text and stores a fixed name, with the same fixed number for all four presets.
		case R.id.address_preset1:
			{
			clearContactSelection();
			presetContact1.setBackgroundResource(R.drawable.dialog_exit_bg_);
			presetContact1.setTextColor(getResources().getColor(R.color.white));
			nameText.setText(presetContact1.getText());
			settings.put(PrefKeys.CONTACT_NAME, "王总");
			settings.put(PrefKeys.CONTACT_NUMBER, "13900000000");
			settings.commit();
			}
			break;
		case R.id.address_preset2:
			{
			clearContactSelection();
			presetContact2.setBackgroundResource(R.drawable.dialog_exit_bg_);
			presetContact2.setTextColor(getResources().getColor(R.color.white));
			nameText.setText(presetContact2.getText());
			settings.put(PrefKeys.CONTACT_NAME, "她");
			settings.put(PrefKeys.CONTACT_NUMBER, "13900000000");
			settings.commit();
			}
			break;
		case R.id.address_preset3:
			{
			clearContactSelection();
			presetContact3.setBackgroundResource(R.drawable.dialog_exit_bg_);
			presetContact3.setTextColor(getResources().getColor(R.color.white));
			nameText.setText(presetContact3.getText());
			settings.put(PrefKeys.CONTACT_NAME, "葛优");
			settings.put(PrefKeys.CONTACT_NUMBER, "13900000000");
			settings.commit();
			}
			break;
		case R.id.address_preset4:
			{
			clearContactSelection();
			presetContact4.setBackgroundResource(R.drawable.dialog_exit_bg_);
			presetContact4.setTextColor(getResources().getColor(R.color.white));
			nameText.setText(presetContact4.getText());
			settings.put(PrefKeys.CONTACT_NAME, "他");
			settings.put(PrefKeys.CONTACT_NUMBER, "13900000000");
			settings.commit();
			}
			break;
		case R.id.close:
		case R.id.back:
			finish();
			break;
		case R.id.info:
			ActivityUtils.open(this,AboutActivity.class);
			break;
		// Accordion toggle, repeated below for the time, voice, count and random-delay rows. A
		// closed row (height 0) expands, closes the share panel if it is open, collapses the
		// previously tracked row and becomes the tracked one. An open row collapses whatever is
		// tracked, and tracking is cleared.
		case R.id.delay_row:
			if(delayRow.getLayoutParams().height==0){
				animateExpand(delayHeights[0], delayRow, findViewById(R.id.delay_time_label), delayRowLabel.getWidth());
				if(expanded){
					closeSharePanel();
				}
				if(expandedView!=null && selectedIndex!=-1 && expandedTarget!=null){
					// This runs after animateExpand on the shared animator, so the new row jumps
					// to full height and only the old row animates shut.
					animateCollapse(expandedView, this.selectedIndex, expandedTarget, expandedTarget.getWidth());
				}
				
				expandedView = delayRow;
				selectedIndex = delayHeights[0];
				expandedTarget = findViewById(R.id.delay_time_label);
			}else{
				// This row can only be open if the branch above opened and tracked it, so
				// collapsing the tracked row closes it.
				if(expandedView!=null && selectedIndex!=-1 && expandedTarget!=null){
					animateCollapse(expandedView, selectedIndex, expandedTarget, expandedTarget.getWidth());
				}
				expandedView = null;
				selectedIndex=-1;
				expandedTarget = null;
			}
			break;
		case R.id.delay_time_row:
			if(timeRow.getLayoutParams().height==0){
				animateExpand(delayHeights[1], timeRow, findViewById(R.id.time_row_label2), delayRowLabel2.getWidth());
				if(expanded){
					closeSharePanel();
				}
				if(expandedView!=null && selectedIndex!=-1 && expandedTarget!=null){
					animateCollapse(expandedView, this.selectedIndex, expandedTarget, expandedTarget.getWidth());
				}
				this.selectedIndex = delayHeights[1]; 
				expandedView = timeRow;
				expandedTarget = findViewById(R.id.time_row_label2);
			}else{
				if(expandedView!=null && selectedIndex!=-1 && expandedTarget!=null){
					animateCollapse(expandedView, this.selectedIndex, expandedTarget, expandedTarget.getWidth());
				}
				expandedView = null;
				selectedIndex=-1;
				expandedTarget = null;
			}
			break;
		case R.id.address_row:
			// Request code 0 ties the result to applyPickedContact in onActivityResult.
			Intent pick = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
			startActivityForResult(pick, 0);
			overridePendingTransition(R.anim.slide_in_from_right, 0);
			break;
		case R.id.random_row:
			// A null draw keeps the current choice and shows a toast instead.
			contact = AddressGenerator.randomAddress(this);
			if(contact!=null){
				clearContactSelection();
				settings.put("address_random", true);
				settings.put(PrefKeys.CONTACT_NAME, contact.getName());
				settings.put(PrefKeys.CONTACT_NUMBER, contact.getNumber());
				settings.commit();
				nameText.setText("随机");
				randomAddressLabel.setTextColor(getResources().getColor(R.color.white));
				randomAddressButton.setBackgroundResource(R.drawable.dialog_exit_bg_);
			}else{
				Toast.makeText(context, "通讯录中没有联系人", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.text_other_voice:
			// Request code 2 makes onActivityResult refresh the voice label on return.
			ActivityUtils.openForResult(this, OtherVoiceActivity.class,2);
			break;
		// Each delay preset highlights itself alone and writes its label to delayText; no
		// preference is written.
		case R.id.delay_time1:
			resetDelayButtons();
			delayTime1Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			delayTime1Text.setTextColor(getResources().getColor(R.color.white));
			this.delayText.setText("1min后");
			this.selectedDelay=3;
			break;
		case R.id.delay_time2:
			resetDelayButtons();
			delayTime2Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			delayTime2Text.setTextColor(getResources().getColor(R.color.white));
			this.delayText.setText("3min后");
			this.selectedDelay=3;
			break;
		case R.id.delay_time3:
			resetDelayButtons();
			delayTime3Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			delayTime3Text.setTextColor(getResources().getColor(R.color.white));
			this.delayText.setText("5min后");
			this.selectedDelay=3;
			break;
		case R.id.delay_time4:
			resetDelayButtons();
			delayTime4Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			delayTime4Text.setTextColor(getResources().getColor(R.color.white));
			this.delayText.setText("10min后");
			this.selectedDelay=3;
			break;
		case R.id.delay_time5:
			resetDelayButtons();
			delayTime5Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			delayTime5Text.setTextColor(getResources().getColor(R.color.white));
			this.delayText.setText("30min后");
			this.selectedDelay=3;
			break;
		case R.id.voice_row:
			if(voiceRow.getLayoutParams().height==0){
				animateExpand(this.delayHeights[2], voiceRow, findViewById(R.id.voice_row3), timeRowLabel.getWidth());
				if(expanded){
					closeSharePanel();
				}
				if(expandedView!=null && selectedIndex!=-1 && expandedTarget!=null){
					animateCollapse(expandedView, this.selectedIndex, expandedTarget, expandedTarget.getWidth());
				}
				this.selectedIndex = this.delayHeights[2];
				expandedView = voiceRow;
				expandedTarget = findViewById(R.id.voice_row3);
			}else{
				if(expandedView!=null && selectedIndex!=-1 && expandedTarget!=null){
					animateCollapse(expandedView, this.selectedIndex, expandedTarget, expandedTarget.getWidth());
				}
				expandedView = null;
				selectedIndex=-1;
				expandedTarget = null;
			}
			break;
		// Each interval button stores its seconds as milliseconds: 60 becomes 60000, which
		// loadSettings divides back by 1000 to pick the button.
		case R.id.delay_time_60:
			{
			resetIntervalButtons();
			delay60Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			delay60Text.setTextColor(getResources().getColor(R.color.white));
			settings.put(PrefKeys.REPEAT_INTERVAL, 60*1000L);
			settings.commit();
			}
			break;
		case R.id.delay_time_30:
			{
			resetIntervalButtons();
			delay30Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			delay30Text.setTextColor(getResources().getColor(R.color.white));
			settings.put(PrefKeys.REPEAT_INTERVAL, 30*1000L);
			settings.commit();
			}
			break;
		case R.id.delay_time_10:
			{
			resetIntervalButtons();
			delay10Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			delay10Text.setTextColor(getResources().getColor(R.color.white));
			settings.put(PrefKeys.REPEAT_INTERVAL, 10*1000L);
			settings.commit();
			}
			break;
		case R.id.delay_time_90:
			{
			resetIntervalButtons();
			delay90Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			delay90Text.setTextColor(getResources().getColor(R.color.white));
			settings.put(PrefKeys.REPEAT_INTERVAL, 90*1000L);
			settings.commit();
			}
			break;
		case R.id.delay_time_180:
			{
			resetIntervalButtons();
			delay180Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			delay180Text.setTextColor(getResources().getColor(R.color.white));
			settings.put(PrefKeys.REPEAT_INTERVAL, 180*1000L);
			settings.commit();
			}
			break;
		case R.id.add_count_row:
			if(this.countRow.getLayoutParams().height==0){
				animateExpand(this.delayHeights[3], countRow, findViewById(R.id.add_count_row1), voiceRowLabel.getWidth());
				if(expanded){
					closeSharePanel();
				}
				if(expandedView!=null && selectedIndex!=-1 && expandedTarget!=null){
					animateCollapse(expandedView, this.selectedIndex, expandedTarget, expandedTarget.getWidth());
				}
				selectedIndex = this.delayHeights[3];
				expandedView = countRow;
				expandedTarget = findViewById(R.id.add_count_row1);
			}else{
				if(expandedView!=null && selectedIndex!=-1 && expandedTarget!=null){
					animateCollapse(expandedView, this.selectedIndex, expandedTarget, expandedTarget.getWidth());
				}
				expandedView = null;
				selectedIndex=-1;
				expandedTarget = null;
			}
			break;
		case R.id.random_row_header:
			// The random switch can also open this row without tracking it; opening it here tracks
			// it.
			if(randomDelayRow.getLayoutParams().height==0){
				animateExpand(this.delayHeights[4], randomDelayRow, findViewById(R.id.random_row1), countRowLabel.getWidth());
				if(expanded){
					closeSharePanel();
				}
				if(expandedView!=null && selectedIndex!=-1 && expandedTarget!=null){
					animateCollapse(expandedView, this.selectedIndex, expandedTarget, expandedTarget.getWidth());
				}
				selectedIndex = this.delayHeights[4];
				expandedView = randomDelayRow;
				expandedTarget = findViewById(R.id.random_row1);
			}else{
				if(expandedView!=null && selectedIndex!=-1 && expandedTarget!=null){
					animateCollapse(expandedView, this.selectedIndex, expandedTarget, expandedTarget.getWidth());
				}
				expandedView = null;
				selectedIndex=-1;
				expandedTarget = null;
			}
			break;
		// A single call has no interval, so the interval buttons are cleared too, matching
		// loadSettings, which shows an interval only for counts above 1. Both keys get the chosen
		// value, here 1 as count and as remaining count.
		case R.id.add_count1:
			{
			resetCountButtons();
			resetIntervalButtons();
			count1Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			count1Text.setTextColor(getResources().getColor(R.color.white));
			repeatCountText.setText("1");
			settings.put(PrefKeys.REPEAT_COUNT, 1);
			settings.put(PrefKeys.REPEAT_COUNT_LEFT, 1);
			settings.commit();
			}
			break;
		// Counts 2 to 5 keep the current interval highlight.
		case R.id.add_count2:
			{
			resetCountButtons();
			count2Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			count2Text.setTextColor(getResources().getColor(R.color.white));
			repeatCountText.setText("2");
			settings.put(PrefKeys.REPEAT_COUNT, 2);
			settings.put(PrefKeys.REPEAT_COUNT_LEFT, 2);
			settings.commit();
			}
			break;
		case R.id.add_count3:
			{
			resetCountButtons();
			count3Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			count3Text.setTextColor(getResources().getColor(R.color.white));
			repeatCountText.setText("3");
			settings.put(PrefKeys.REPEAT_COUNT, 3);
			settings.put(PrefKeys.REPEAT_COUNT_LEFT, 3);
			settings.commit();
			}
			break;
		case R.id.add_count4:
			{
			resetCountButtons();
			count4Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			count4Text.setTextColor(getResources().getColor(R.color.white));
			repeatCountText.setText("4");
			settings.put(PrefKeys.REPEAT_COUNT, 4);
			settings.put(PrefKeys.REPEAT_COUNT_LEFT, 4);
			settings.commit();
			}
			break;
		case R.id.add_count5:
			{
			resetCountButtons();
			count5Text.setBackgroundResource(R.drawable.dialog_button_bg_selected);
			count5Text.setTextColor(getResources().getColor(R.color.white));
			repeatCountText.setText("5");
			settings.put(PrefKeys.REPEAT_COUNT, 5);
			settings.put(PrefKeys.REPEAT_COUNT_LEFT, 5);
			settings.commit();
			}
			break;
		// Sets the flag that loadSettings and onActivityResult check before any stored voice name.
		case R.id.text_no_voice:
			{
			this.voiceText.setText("无");
			settings.put("no_voice", true);
			settings.commit();
			}
			break;
		// Swaps the settings panel for the dial in minute mode and hides the parents of the about
		// and back buttons while the dial is shown.
		case R.id.add_minute:
			((View) this.aboutButton.getParent()).setVisibility(View.INVISIBLE);
			((View) this.backButton.getParent()).setVisibility(View.INVISIBLE);
			this.settingsPanel.setVisibility(View.GONE);
			this.wheelPanel.setVisibility(View.VISIBLE);
			this.timeWheel.setCount(60);
			minuteMode=true;
			break;
		// Confirms the dial time: clears the preset delay highlights, shows formatTime's HH:MM in
		// delayText and returns to the settings panel.
		case R.id.set_time_hour_delay:
			resetDelayButtons();
			this.wheelPanel.setVisibility(View.GONE);
			((View) this.aboutButton.getParent()).setVisibility(View.VISIBLE);
			((View) this.backButton.getParent()).setVisibility(View.VISIBLE);
			this.settingsPanel.setVisibility(View.VISIBLE);
			this.delayText.setText(formatTime());
			break;
		// Returns to the settings panel without changing delayText or the preset highlights.
		case R.id.set_time_preset:
			this.wheelPanel.setVisibility(View.GONE);
			((View) this.aboutButton.getParent()).setVisibility(View.VISIBLE);
			((View) this.backButton.getParent()).setVisibility(View.VISIBLE);
			this.settingsPanel.setVisibility(View.VISIBLE);
			break;
		// Toggles the share panel. Opening it collapses any tracked row first, and in both
		// branches tracking is cleared.
		case R.id.set_share:
			if(expanded){
				closeSharePanel();
				expandedView=null;
				expandedTarget=null;
				selectedIndex=-1;
			}else{
				openSharePanel();
				if(expandedView!=null && selectedIndex!=-1 && expandedTarget!=null){
					animateCollapse(expandedView, this.selectedIndex, expandedTarget, expandedTarget.getWidth());
				}
				expandedView=null;
				expandedTarget=null;
				selectedIndex=-1;
			}
			break;
		}
	}
	
	/**
	 * context must be set before initViews, which uses it for the screen width, and initViews must
	 * run before loadSettings.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_setting);
		settings = new PreferenceHelper(this);
		context = this;
		initViews();
		loadSettings();
	}
	
	/**
	 * Any key, not only back, closes the screen; the event is still passed to super afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		finish();
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		com.b.a.b.a(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		com.b.a.b.b(this);
	}
}
