/*
 * Shows a list of call voices and, when one is picked, swaps an intro panel for a chat panel that
 * plays back a scripted conversation. loadVoices rebuilds the shared voiceItems list from
 * preferences and built-in raw audio resources. The VoiceListAdapter reports a pick to this
 * activity through the CallListener callback onVoiceSelected. That callback starts the ring and
 * call-button animations, then fills chatMessages from a JSON script chosen by the voice name. The
 * back key returns from the chat panel to the intro panel, and coming back from the recording
 * screen with request code 4 reloads the voices.
 */
package com.teldaro.virtualcall.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.model.VoiceItem;
import com.teldaro.virtualcall.listener.CallListener;
import com.teldaro.virtualcall.util.ActivityUtils;
import com.teldaro.virtualcall.util.AddressGenerator;
import com.teldaro.virtualcall.util.PreferenceHelper;
import com.teldaro.virtualcall.adapter.ChatListAdapter;
import com.teldaro.virtualcall.adapter.VoiceListAdapter;
import com.teldaro.virtualcall.view.SlideAnimation;
import com.teldaro.virtualcall.view.ViewAnimation;

public class OtherVoiceActivity extends Activity implements CallListener {
	private ListView voiceList;
	VoiceListAdapter voiceAdapter;
	View introPanel, chatPanel;
	ListView chatList;
	List<Object> chatMessages;
	ChatListAdapter chatAdapter;

	private ImageView avatarView;
	private TextView nameText;
	private ImageView callButton;
	private ImageView backButton;
	private ImageView hangupButton;

	PreferenceHelper preferences;

	/**
	 * Set to true once a script has been parsed into chatMessages.
	 */
	boolean loaded = false;

	/**
	 * The same list object is handed to VoiceListAdapter, so loadVoices changes it in place and
	 * only has to notify the adapter.
	 */
	private List<VoiceItem> voiceItems = new ArrayList<VoiceItem>();

	/**
	 * Holds the latest ring animator; the pulse animator in pulseAnimation is local and not kept.
	 */
	ValueAnimator animator = null;

	VoiceItem selectedVoice;

	public final Handler handler = new ShareHandler(this);

	private void loadVoices() {

		// Rebuilt from scratch on every call, so running it repeatedly from onCreate, onResume and
		// onActivityResult never duplicates entries.
		voiceItems.clear();
		// Without the share unlock flag, a null placeholder takes position 0, so the adapter
		// receives a null item first.
		if (!preferences.getBoolean("wx_share_unlock", false)) {
			voiceItems.add(null);
		}

		String voiceStrings = preferences.getString("voice_list", "");

		// The empty-string default means nothing has been saved, and parsing is skipped.
		if (!voiceStrings.equals("")) {
			try {
				JSONArray voices = new JSONArray(voiceStrings);
				// saved voices, read in reverse order
				for (int i = voices.length() - 1; i > -1; i--) {
					JSONObject object = voices.getJSONObject(i);
					if (object == null)
						continue;

					// A missing v_n, v_p or v_i key throws JSONException, which ends the loop but
					// keeps the items already added.
					VoiceItem item = new VoiceItem(object.getString("v_n"),
							object.getString("v_p"), object.getInt("v_i"));
					// Saved entries whose path fails AddressGenerator.isValidPath are dropped
					// silently.
					if (AddressGenerator.isValidPath(item.getPath()))
						voiceItems.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Unlocked voices follow the saved ones; the six built-ins below are always appended last,
		// with an empty path and a raw resource id.
		if (preferences.getBoolean("wx_share_unlock", false)) {
			voiceItems.add(new VoiceItem("周星驰", "", R.raw.voice_stephen_chow));
			voiceItems.add(new VoiceItem("大S", "", R.raw.voice_da_s));
			voiceItems.add(new VoiceItem("黄渤", "", R.raw.voice_huang_bo));
			voiceItems.add(new VoiceItem("连姆·尼森", "", R.raw.voice_liam_neeson));
			voiceItems.add(new VoiceItem("苑琼丹", "", R.raw.voice_yuan_qiong_dan));
		}

		voiceItems.add(new VoiceItem("她", "", R.raw.voice_she));
		voiceItems.add(new VoiceItem("他", "", R.raw.voice_he));
		voiceItems.add(new VoiceItem("葛优", "", R.raw.voice_ge_you));
		voiceItems.add(new VoiceItem("王总", "", R.raw.voice_wang));
		voiceItems.add(new VoiceItem("男生朋友", "", R.raw.voice_boy));
		voiceItems.add(new VoiceItem("女生朋友", "", R.raw.voice_girl));

		voiceAdapter.notifyDataSetChanged();
	}

	private void startRingAnimation(int duration, ImageView avatarView) {
		// Runs from 1 to 100 linearly over duration milliseconds; the listener gets the avatar
		// view and the duration to drive the ring.
		animator = ValueAnimator.ofFloat(1, 100);
		AvatarRingAnimationListener listener = new AvatarRingAnimationListener(
				this, avatarView, duration);
		
		animator.addUpdateListener(listener);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(duration).start();
	}

	private void pulseAnimation(ImageView callButton) {
		ValueAnimator animator = ValueAnimator.ofFloat(1, 100);
		CallButtonAnimationListener listener = new CallButtonAnimationListener(
				this, callButton);
		animator.addUpdateListener(listener);
		// Fixed 500 ms pulse using ValueAnimator's default interpolator.
		animator.setDuration(500).start();
	}

	@Override
	public void finish() {
		// onStop also calls release, so the adapter can be released twice when finishing leads to
		// a stop.
		voiceAdapter.release();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Request code 4 matches the one passed to openForResult for the record button, so a
		// finished recording shows up in the list.
		if (resultCode == Activity.RESULT_OK && requestCode == 4) {
			loadVoices();
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.other_voice);

		// Set up front so the caller receives RESULT_OK however this screen is closed.
		setResult(Activity.RESULT_OK);

		preferences = new PreferenceHelper(this);

		voiceList = (ListView) findViewById(R.id.voice_list);

		// The activity is passed as the CallListener, which is how picks reach onVoiceSelected.
		voiceAdapter = new VoiceListAdapter(this, voiceItems, this);
		voiceList.setAdapter(voiceAdapter);
		voiceList.setOnItemClickListener(voiceAdapter);

		introPanel = findViewById(R.id.panel_intro);
		chatPanel = findViewById(R.id.panel_chat);
		chatList = (ListView) findViewById(R.id.chat_list);

		
		// chatMessages must exist and voiceAdapter must be set before loadVoices, because
		// loadVoices notifies the adapter.
		chatMessages = new ArrayList<Object>();
		loadVoices();
		
		// The chat adapter shares the chatMessages list that onVoiceSelected fills.
		chatAdapter = new ChatMessageAdapter(this, this, chatMessages,
				R.layout.chat_item);

		chatList.setAdapter(chatAdapter);
		chatList.setOnScrollListener(new ChatScrollListener(this));

		final ViewAnimation animation = new SlideAnimation(
				voiceAdapter, 100, 300);
		
		animation.setListView(voiceList);
		// Replaces the plain adapter set above with the SlideAnimation wrapper; item clicks still
		// go to voiceAdapter.
		voiceList.setAdapter(animation);
		
		avatarView = (ImageView) findViewById(R.id.img_avatar);
		nameText = (TextView) findViewById(R.id.txt_name);
		callButton = (ImageView) findViewById(R.id.btn_call);

		findViewById(R.id.btn_close).setOnClickListener(
				new CloseClickListener(this));

		callButton
				.setOnClickListener(new CallClickListener(this));

		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new BackClickListener(this));

		hangupButton = (ImageView) findViewById(R.id.btn_hangup);
		hangupButton.setOnClickListener(new HangupClickListener(this));

		findViewById(R.id.btn_record).setOnClickListener(v -> ActivityUtils.openForResult(this, RecordingActivity.class, 4));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// A repeat count of 0 ignores auto-repeat from a held key. The back key is always reported
		// as handled, whether it closes the screen or only switches panels.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// In the chat panel, back restores the intro panel instead of closing the activity.
			if (introPanel.isShown())
				finish();
			else {
				introPanel.setVisibility(View.VISIBLE);
				chatPanel.setVisibility(View.GONE);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.b.a.b.a(this);
	}

	@Override
	protected void onResume() {
		// The adapter is given the list again before loadVoices rebuilds it, so on first start the
		// list is loaded both here and in onCreate.
		voiceAdapter.updateItems(voiceItems);
		loadVoices();
		com.b.a.b.b(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Releases the adapter each time the activity stops, not only when it finishes.
		voiceAdapter.release();
		super.onStop();
	}

	@Override
	public void onVoiceSelected(VoiceItem voice, int duration) {
		selectedVoice = voice;
		// A duration of -1 skips the ring animation, but the button still pulses and the panels
		// still switch.
		if (duration != -1)
			startRingAnimation(duration, avatarView);
		pulseAnimation(callButton);
		introPanel.setVisibility(View.GONE);
		chatPanel.setVisibility(View.VISIBLE);
		
		// script as alternating speaker and line entries
		String strs = "";
		final String name = voice.getName();

		// A name matching no branch leaves strs empty, so the JSONArray constructor throws and the
		// catch below leaves the chat empty.
		if (name.equals("葛优")) {
			strs = "[\"葛优\",\"喂，一直在开会……\",\"我\",\" \",\"葛优\",\"没时间给你打电话。\",\"我\",\" \",\"葛优\",\"明天，啊！明天给你打电话……\",\"我\",\" \"]";
		} else if (name.equals("男生朋友")) {
			strs = "[\"朋友\",\"喂⋯⋯在哪里啊？\",\"我\",\"在外面吃饭啊！\",\"朋友\",\"有个事要你帮忙，你现在有空吗？\",\"我\",\"什么事啊！\",\"朋友\",\"我本来今天下午要去火车站接我妈，结果临时出差回不来，现在还在外地！\",\"我\",\"几点钟到啊？\",\"朋友\",\"1个小时后到火车站。\",\"我\",\"这么赶，你怎么早不说呢？\",\"朋友\",\"我本来以为我赶得回来的嘛。\",\"我\",\"好吧好吧⋯⋯我去接。\",\"朋友\",\"患难见真情啊⋯⋯大恩不言谢哈⋯⋯。\",\"我\",\"什么鬼，先挂了！\"]";
		} else if (name.equals("女生朋友")) {
			strs = "[\"朋友\",\"喂⋯⋯在哪里啊？\",\"我\",\"在外面和朋友吃饭啊！\",\"朋友\",\"我有个急事，你能帮下忙吗？\",\"我\",\"什么事啊！\",\"朋友\",\"一会儿帮我去火车站接下我妈吧，我在外地出差回不去。\",\"我\",\"什么时候啊？\",\"朋友\",\"她1个小时后到火车站。\",\"我\",\"这么赶，你怎么早不说呢？\",\"朋友\",\"我本来以为我赶得回来的嘛。\",\"我\",\"好吧好吧⋯⋯我去接。\",\"朋友\",\"太感谢啦，那先这样，拜拜\"]";
		} else if (name.equals("她")) {
			strs = "[\"女朋友\",\"你在哪呀？\",\"我\",\"在和朋友聚会。\",\"女朋友\",\"我皮肤过敏了，想去趟医院看一下，你陪我去呗。\",\"我\",\"怎么突然过敏了，严重吗。\",\"女朋友\",\"一片一片的，痒得厉害。\",\"我\",\"嗯，你在家等着，我现在回来。\",\"女朋友\",\"好的，一会儿见。\"]";
		} else if (name.equals("他")) {
			strs = "[\"男朋友\",\"你在哪里？\",\"我\",\"下班了和同事吃饭呢。\",\"男朋友\",\"我今天同学会，说好一起去的呀。\",\"我\",\"啊！我把这事忘了！那怎么办？\",\"男朋友\",\"你告诉我在哪？等一下我去你那边接你。\",\"我\",\"我先回家准备下，你来我家接我好了！\",\"男朋友\",\"好的！一会儿见！\",\"我\",\"嗯，好的，拜拜！\"]";
		} else if (name.equals("王总")) {
			strs = "[\"王总\",\"喂，你现在忙吗？\",\"我\",\"王总，我在和朋友聚会，王总您有什么事吗？\",\"王总\",\"今天有几个客户临时要来我们公司参观下产品，你能过来公司一趟吗？\",\"我\",\"很急吗？我现在有点事情哎。\",\"王总\",\"这个客户之前你接触的比较多，你还是来一下吧。\",\"我\",\"那好吧。\",\"王总\",\"好，那一会儿见。\",\"我\",\"好的，王总再见。\"]";
		} else if (name.equals("大S")) {
			strs = "[\"大S\",\"喂 喂 先生，救命啊，救命啊\",\"我\",\" \",\"大S\",\"求求你，千万不要挂电话\",\"我\",\" \",\"大S\",\"我，我叫Grace Wang  王海晴\",\"我\",\" \",\"大S\",\"我被人绑架了\",\"我\",\" \",\"大S\",\"我不知道我现在在哪里\",\"我\",\" \",\"大S\",\"我是用一台被打烂的电话\",\"我\",\" \",\"大S\",\"好不容易接上线才打通的\",\"我\",\" \",\"大S\",\"如果你挂断了\",\"我\",\" \",\"大S\",\"我可能永远也打不出去了\",\"我\",\" \",\"大S\",\"我求求你\",\"我\",\" \",\"大S\",\"千万不要挂断\",\"我\",\" \",\"大S\",\"我只耽误你五分钟\",\"我\",\" \",\"大S\",\"你帮我把电话交给附近的警察\",\"我\",\" \",\"大S\",\"我自己跟他们说就可以了\",\"我\",\" \",\"大S\",\"谢谢...\"]";
		} else if (name.equals("黄渤")) {
			strs = "[\"黄渤\",\"喂 喂 喂道哥\",\"我\",\" \",\"黄渤\",\"我 我关井底下了 我一直没出去\",\"我\",\" \",\"黄渤\",\"这里手机没信号\",\"我\",\" \",\"黄渤\",\"我也找不着你\",\"我\",\" \",\"黄渤\",\"快没电了 我\",\"我\",\" \",\"黄渤\",\"我好几天没吃饭了\",\"我\",\" \",\"黄渤\",\"你赶紧想想办法\",\"我\",\" \",\"黄渤\",\"啊 道哥\",\"我\",\" \",\"黄渤\",\"喂喂 喂\"]";
		} else if (name.equals("连姆·尼森")) {
			strs = "[\"连姆·尼森\",\"I don’t know who you are.\n我不知道你是谁\",\"我\",\" \",\"连姆·尼森\",\"I don’t know what you want.\n不知道你想要什么\",\"我\",\" \",\"连姆·尼森\",\"If you are looking for ransom, I can tell you, I don’t have money.\n如果你是要赎金，我可以告诉你，我没钱\",\"我\",\" \",\"连姆·尼森\",\"But what I do have are a very particular set of skills.\n但是我有一些特别的本领\",\"我\",\" \",\"连姆·尼森\",\"Skills I’ve acquired over a very long career.\n都是我在漫长的职业生涯中学到的\",\"我\",\" \",\"连姆·尼森\",\"Skills that make me a nightmare for people like you.\n而正是这些让我成为像你这样的人的噩梦\",\"我\",\" \",\"连姆·尼森\",\"If you let my daughter go now, that’ll be the end of it.\n如果你现在放过我的女儿，那么这件事将到此结束\",\"我\",\" \",\"连姆·尼森\",\"I will not look for you. I will not pursue you.\n我不会去找你，也不会追查你\",\"我\",\" \",\"连姆·尼森\",\"But if you don’t, I will look for you.\n但如果你不就此罢手，我会去找你\",\"我\",\" \",\"连姆·尼森\",\"I will find you…\n我会找到你…\",\"我\",\" \",\"连姆·尼森\",\"…and I will kill you.\n...然后杀了你\"]";
		} else if (name.equals("苑琼丹")) {
			strs = "[\"苑琼丹\",\"先生\",\"我\",\" \",\"苑琼丹\",\"你额头有朝天骨，眼里有灵光\",\"我\",\" \",\"苑琼丹\",\"仙人转世，神仙下凡\",\"我\",\" \",\"苑琼丹\",\"我终于等到你啦\",\"我\",\" \",\"苑琼丹\",\"别动\",\"我\",\" \",\"苑琼丹\",\"虽然我泄露天机，灾祸难免，可这是我命中注定\",\"我\",\" \",\"苑琼丹\",\"就算我要冒天大的危险，我也要给你看个全相\"]";
		} else if (name.equals("周星驰")) {
			strs = "[\"周星驰\",\"喂 哎哟 接到你电话我真失败\",\"我\",\" \",\"周星驰\",\"因为你电话的按键没消毒全是细菌失败\",\"我\",\" \",\"周星驰\",\"电话的牌子没挑过杂音太多失败\",\"我\",\" \",\"周星驰\",\"机型太旧跟不上流行失败\",\"我\",\" \",\"周星驰\",\"讲话的声音有气无力一个字都听不到\",\"我\",\" \",\"周星驰\",\"更是失败中的失败\",\"我\",\" \",\"周星驰\",\"最狠的是你既然有口臭\",\"我\",\" \",\"周星驰\",\"牙缝里还啃着昨天晚饭的菜渣\",\"我\",\" \",\"周星驰\",\"诶 菜渣诶 你看到了没有\",\"我\",\" \",\"周星驰\",\"麻烦你挂掉电话先\",\"我\",\" \",\"周星驰\",\"好好刷玩牙之后再打\"]";
		}

		nameText.setText(name);
		
			try {
				// Called before parsing, so it runs even when the script turns out to be empty or
				// malformed.
				chatAdapter.clearMessages();

				JSONArray array = new JSONArray(strs);

				for (int i = 0; i < array.length(); i++) {
					// Speakers and lines are stored as separate String entries, and the adapter
					// pairs them by position.
					chatMessages.add(array.getString(i));
				}
				loaded = true;
				chatAdapter.notifyDataSetChanged();
				// Scrolls back to the first message; the guard checks voiceItems rather than
				// chatMessages.
				if (chatList != null && voiceItems.size() > 0)
					chatList.setSelection(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
}
