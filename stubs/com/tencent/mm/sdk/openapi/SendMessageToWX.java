/*
 * Stand-in for the WeChat SDK's share request: the message and where it goes.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req {
        /** Sent to a friend's chat. */
        public static final int WXSceneSession = 0;
        /** Posted to the user's timeline. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
