/*
 * Builds and sends a share request through the messaging SDK. It creates and registers a fresh API
 * handle with the app ID from PrefKeys, then fills a media message with the title and with both
 * text parts joined by a newline. It attaches the thumbnail when one is given and sends the
 * message to the scene chosen by toTimeline.
 */
package com.teldaro.virtualcall.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.teldaro.virtualcall.config.PrefKeys;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.ByteArrayOutputStream;

public final class ShareHelper {
    /**
     * Side of the square thumbnail in pixels.
     */
    private static final int THUMB_SIZE = 100;

    private ShareHelper() {
    }

    /**
     * Shares the app through WeChat: to the timeline when toTimeline is set, else to a friend.
     */
    public static void share(Context context, String text, String text1, String title,
            Bitmap thumb, boolean toTimeline) {
        // A new handle is created and registered on every call, and registerApp runs before
        // sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(context, PrefKeys.WX_APP_ID, true);
        api.registerApp(PrefKeys.WX_APP_ID);
        WXMediaMessage message = new WXMediaMessage();
        message.title = title;
        message.description = text + "\n" + text1;
        if (thumb != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The thumbnail is scaled to an exact square, so a source that is not square is
            // stretched. PNG is lossless, so the quality argument of 100 has no effect.
            Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
            message.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
