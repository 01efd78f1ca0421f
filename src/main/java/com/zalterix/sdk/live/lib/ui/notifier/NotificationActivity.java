package com.zalterix.sdk.live.lib.ui.notifier;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zalterix.sdk.live.lib.ui.activity.LiveBaseActivity;

/**
 * This activity relaunches the app's entry activity when it is the task root, then finishes itself.
 *
 */
public class NotificationActivity extends LiveBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If other activities sit below this one, finishing alone brings them back. Only an
        // otherwise empty task needs the launcher entry activity started.
        if (isTaskRoot()) { // Do directly only if this is the root activity
            PackageManager pm = getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        }

        finish();
    }
}
