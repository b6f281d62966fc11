/*
 * Receives share requests posted from the voice list and turns them into a share of the default
 * text, title and launcher icon through ShareHelper. Before sharing, the chosen target is saved
 * under wx_share_timeline and committed, and the same choice is passed as ShareHelper's last
 * argument, true for the timeline and false for a friend.
 */
package com.teldaro.virtualcall.activity;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.teldaro.virtualcall.R;
import com.teldaro.virtualcall.adapter.VoiceListAdapter;
import com.teldaro.virtualcall.service.ShareHelper;

class ShareHandler extends Handler {
    final OtherVoiceActivity activity;

    ShareHandler(OtherVoiceActivity otherVoiceActivity) {
        this.activity = otherVoiceActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // SHARE_TIMELINE shares to the timeline and SHARE_FRIEND to a friend. Any other code is
        // ignored.
        switch (message.what) {
            case VoiceListAdapter.SHARE_TIMELINE:
                // Committed before the share call, so the stored flag already reflects this target
                // when the share starts.
                this.activity.preferences.put("wx_share_timeline", true);
                this.activity.preferences.commit();
                // The launcher icon is decoded anew for every share request.
                ShareHelper.share(this.activity, this.activity.getResources().getString(R.string.default_share_text), this.activity.getResources().getString(R.string.default_share_text1), this.activity.getResources().getString(R.string.default_share_title), BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_launcher), true);
                return;
            case VoiceListAdapter.SHARE_FRIEND:
                this.activity.preferences.put("wx_share_timeline", false);
                this.activity.preferences.commit();
                ShareHelper.share(this.activity, this.activity.getResources().getString(R.string.default_share_text), this.activity.getResources().getString(R.string.default_share_text1), this.activity.getResources().getString(R.string.default_share_title), BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_launcher), false);
                return;
            default:
                return;
        }
    }
}
