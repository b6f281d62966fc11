/*
 * Stand-in for the WeChat SDK's factory. There is no WeChat app here: the handle it makes keeps
 * each share request it is sent in SENT_REQUESTS, where a test can read it, and never reports a
 * share as completed, so nothing that waits for that report is unlocked.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final List<SendMessageToWX.Req> SENT_REQUESTS = new ArrayList<SendMessageToWX.Req>();

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredId;

            @Override
            public boolean registerApp(String id) {
                registeredId = id;
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!appId.equals(registeredId)) {
                    return false;
                }
                SENT_REQUESTS.add(req);
                return true;
            }
        };
    }
}
