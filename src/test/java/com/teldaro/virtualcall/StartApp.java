/*
 * Runs the app in Robolectric. The test finds the launcher activity through the package manager,
 * builds it with the launch intent and lets one second of looper time pass. It then prints what
 * the home screen shows and checks the first pager page's title, its minute text and the dial's
 * label. collect walks the visible view tree and gathers each non-empty TextView text and each
 * DialView's text.
 */
package com.teldaro.virtualcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldaro.virtualcall.activity.HomeActivity;
import com.teldaro.virtualcall.view.DialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as a phone's launcher does, lets the first second pass and prints what the
 * home screen shows: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launcherStartsHomeWithTheSavedCountdown() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0);
        // Making the intent explicit gives the built activity the same intent a launcher would
        // send.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The class comes from the resolved name, so the test follows the activity the manifest
        // marks for the launcher, and the check at 918 confirms it is HomeActivity.
        Activity home = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Runs posted and delayed main-thread tasks due within one second of virtual time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(HomeActivity.class, home.getClass());
        StringBuilder shown = new StringBuilder();
        collect(home.getWindow().getDecorView(), shown);
        System.out.println("Home screen shows:" + shown);

        // Child 0 of the pager is taken as its first page.
        View page = ((ViewGroup) home.findViewById(R.id.home_pager)).getChildAt(0);
        assertEquals("快捷来电", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
        assertEquals("15", ((TextView) page.findViewById(R.id.minute_text)).getText().toString());
        assertTrue(shown.toString().contains("[dial: 开始]"));
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof DialView) {
            out.append(" [dial: ").append(((DialView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
