/*
 * Stand-in for the analytics SDK's session tracker (com.b.a.b): a(Context) is called from
 * onPause and b(Context) from onResume. Nothing is reported anywhere.
 */
package com.b.a;

import android.content.Context;

public class b {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
