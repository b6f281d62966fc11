/*
 * Stand-in for the analytics SDK's configuration class (com.b.a.a_2), which the home screen
 * calls once at start. The real SDK sends usage reports; this one only keeps the setting.
 */
package com.b.a;

public class a_2 {
    static boolean enabled;

    public static void a(boolean value) {
        enabled = value;
    }
}
