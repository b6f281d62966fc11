/*
 * Uses AlarmManager to open CallingActivity at the stored call time. start and stop build the same
 * PendingIntent, so stop cancels what start set and a new start replaces the earlier alarm.
 */
package com.teldaro.virtualcall.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.teldaro.virtualcall.activity.CallingActivity;
import com.teldaro.virtualcall.config.PrefKeys;
import com.teldaro.virtualcall.util.PreferenceHelper;

/** Schedules the call screen for the stored call time, and cancels it. */
public final class CallServiceController {
    private CallServiceController() {
    }

    public static void start(Context context) {
        // With no stored time, the alarm is set for the current moment, so the call screen opens
        // right away.
        long time = new PreferenceHelper(context).getLong(PrefKeys.KEY_CALL_TIME,
                System.currentTimeMillis());
        // RTC_WAKEUP fires at that wall-clock time even if the device is asleep.
        alarmManager(context).setExact(AlarmManager.RTC_WAKEUP, time, callIntent(context));
    }

    public static void stop(Context context) {
        alarmManager(context).cancel(callIntent(context));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent callIntent(Context context) {
        Intent intent = new Intent(context, CallingActivity.class);
        // Starting an activity from a context that is not an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and the same intent every time, so FLAG_UPDATE_CURRENT reuses one
        // PendingIntent for both start and cancel.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
