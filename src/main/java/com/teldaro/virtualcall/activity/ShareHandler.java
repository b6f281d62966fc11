package com.teldaro.virtualcall.activity;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.teldaro.virtualcall.service.ShareHelper;

class ShareHandler extends Handler {
    final OtherVoiceActivity activity;

    ShareHandler(OtherVoiceActivity otherVoiceActivity) {
        this.activity = otherVoiceActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // Message 100 shares to the timeline and 101 shares without it. Any other code is ignored.
        switch (message.what) {
            case 100:
                // The flag is committed before sharing, so the stored value always matches the
                // boolean passed to share.
                this.activity.preferences.put("wx_share_timeline", true);
                this.activity.preferences.commit();
                ShareHelper.share(this.activity.activity, this.activity.getResources().getString(2131296297), this.activity.getResources().getString(2131296298), this.activity.getResources().getString(2131296296), BitmapFactory.decodeResource(this.activity.getResources(), 2130837552), true);
                return;
            case 101:
                this.activity.preferences.put("wx_share_timeline", false);
                this.activity.preferences.commit();
                ShareHelper.share(this.activity.activity, this.activity.getResources().getString(2131296297), this.activity.getResources().getString(2131296298), this.activity.getResources().getString(2131296296), BitmapFactory.decodeResource(this.activity.getResources(), 2130837552), false);
                return;
            default:
                return;
        }
    }
}
