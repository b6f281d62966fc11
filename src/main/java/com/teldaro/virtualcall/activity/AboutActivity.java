/*
 * Shows the app's version, read from the package manager, after a fixed label in the about layout.
 */
package com.teldaro.virtualcall.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.teldaro.virtualcall.R;

/** The app's name and version. */
public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager can't find this package, the label shows with an empty
            // version instead of the screen failing.
            version = "";
        }
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + version);
    }
}
