/*
 * Stand-in for the online notice dialog, which fetches a notice from the given address and shows
 * it. There is no network here, so there is never a notice to show.
 */
package mutil;

import android.app.Activity;

public class OnlineDialog {
    public static void run(Activity activity, String url) {
    }
}
