/*
 * Backs a list of voices, binding each row in bindItem and handling taps in onItemClick. The
 * adapter owns one MediaPlayer: each tap on a real voice releases it and builds a new one, and the
 * public release frees it for callers. A tap on the null row instead opens a two-choice dialog
 * that posts SHARE_TIMELINE or SHARE_FRIEND to the hosting activity's handler.
 */
package com.teldaro.virtualcall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.activity.OtherVoiceActivity;
import com.teldaro.virtualcall.listener.CallListener;
import com.teldaro.virtualcall.model.VoiceItem;
import com.teldaro.virtualcall.util.AddressGenerator;

import java.util.List;

/**
 * The voices to choose from. A tap plays the voice and reports it to the listener; a null item
 * is the locked row, whose tap offers the share that unlocks more voices.
 */
public class VoiceListAdapter extends ChatListAdapter implements AdapterView.OnItemClickListener {
    /** Messages of OtherVoiceActivity's handler: share to the timeline, or to a friend. */
    public static final int SHARE_TIMELINE = 100;
    public static final int SHARE_FRIEND = 101;

    private final Context context;
    private final CallListener listener;
    /**
     * Holds the player of the last tapped voice; it is null before any tap and after release.
     */
    private MediaPlayer player;

    public VoiceListAdapter(Context context, List<VoiceItem> items, CallListener listener) {
        super(context, items, R.layout.voice_item);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Swaps the list reference the rows read from, and notifyDataSetChanged makes the list rebind
     * every visible row.
     */
    public void updateItems(List<VoiceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** Stops the voice that is playing, if any. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void bindItem(ViewHolder viewHolder, Object item, int position) {
        ((TextView) viewHolder.findView(R.id.voice_name))
                .setText(item == null ? "分享解锁更多明星声音" : ((VoiceItem) item).getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes items directly, so the row order is the list order, and that
        // includes the null locked row.
        VoiceItem item = (VoiceItem) items.get(position);
        if (item == null) {
            offerShare();
            return;
        }
        // Freeing the old player first keeps two voices from sounding at once.
        release();
        // Id 0 marks a voice known only by its path, which is played through a Uri; any other id
        // is passed to createPlayer as it is.
        if (item.getId() == 0) {
            player = AddressGenerator.createPlayer(context, Uri.parse(item.getPath()),
                    AudioManager.STREAM_MUSIC);
        } else {
            player = AddressGenerator.createPlayer(context, item.getId(), AudioManager.STREAM_MUSIC);
        }
        // A null player is reported with duration -1, so the listener can tell a failed load from
        // a real length.
        listener.onVoiceSelected(item, player == null ? -1 : player.getDuration());
    }

    private void offerShare() {
        new AlertDialog.Builder(context)
                .setTitle("分享解锁更多明星声音")
                .setItems(new String[]{"分享到朋友圈", "分享给微信好友"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((OtherVoiceActivity) context).handler.sendEmptyMessage(
                                        which == 0 ? SHARE_TIMELINE : SHARE_FRIEND);
                            }
                        })
                .show();
    }
}
