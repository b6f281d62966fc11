/*
 * Stand-in for the push SDK's PushManager. The home screen initializes it at start; this one
 * connects to no push server and delivers no message.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }
}
