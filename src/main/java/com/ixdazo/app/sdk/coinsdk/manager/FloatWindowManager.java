package com.ixdazo.app.sdk.coinsdk.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ixdazo.app.sdk.coinsdk.Utils.LOG;

/**
 * The overlay ("display over other apps") permission that the lock-screen red packets need.
 */
public class FloatWindowManager {

    private static final String TAG = "FloatWindowManager";

    private static FloatWindowManager sInstance;

    private FloatWindowManager() {
    }

    public static synchronized FloatWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatWindowManager();
        }
        return sInstance;
    }

    /**
     * Before Android 6 the permission is granted at install.
     */
    public boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system screen where the user grants the permission to this app.
     */
    public void grantPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.W(TAG, e.getMessage());
        }
    }
}
