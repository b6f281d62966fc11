package com.teldaro.virtualcall.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teldaro.virtualcall.R;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Starts the screen for a result with requestCode; the caller sets its own transition. */
    public static void startActivity(Activity activity, Class<?> screen, int requestCode) {
        activity.startActivityForResult(new Intent(activity, screen), requestCode);
    }

    /** Starts the screen sliding in from the right. */
    public static void open(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
        activity.overridePendingTransition(R.anim.slide_in_from_right, 0);
    }

    /** Starts the screen for a result with requestCode, sliding in from the right. */
    public static void openForResult(Activity activity, Class<?> screen, int requestCode) {
        startActivity(activity, screen, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_from_right, 0);
    }
}
