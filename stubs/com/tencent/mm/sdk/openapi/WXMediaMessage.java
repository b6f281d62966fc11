/*
 * Stand-in for the WeChat SDK's shared message: title, text and a PNG thumbnail.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
}
