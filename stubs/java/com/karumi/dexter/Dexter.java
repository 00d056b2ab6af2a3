// Stand-in for Dexter (com.karumi.dexter): Dexter.withActivity(a).withPermissions(..).withListener(l).check()
// asks Android for the permissions. Those already granted are reported at once; otherwise (after
// the listener continues past the rationale, when Android wants one) they are requested through
// Activity.requestPermissions, and when the activity resumes after the system prompt paused it, the
// permissions are checked again and the report goes to the listener.
package com.karumi.dexter;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions and reports to the listener, which must be set before check(). The
 * result comes from checking the permissions again when the activity resumes after the system
 * prompt paused it. Dexter itself asks through its own transparent activity and reads
 * onRequestPermissionsResult.
 */
public class Dexter {

    private static final int REQUEST_CODE = 0x4445;

    private final Activity mActivity;
    private String[] mPermissions = new String[0];
    private MultiplePermissionsListener mListener;

    private Dexter(Activity activity) {
        mActivity = activity;
    }

    public static Dexter withActivity(Activity activity) {
        return new Dexter(activity);
    }

    public Dexter withPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public Dexter withListener(MultiplePermissionsListener listener) {
        mListener = listener;
        return this;
    }

    public void check() {
        final List<String> denied = denied();
        if (denied.isEmpty()) {
            mListener.onPermissionsChecked(new MultiplePermissionsReport(denied));
            return;
        }
        List<PermissionRequest> rationale = new ArrayList<>();
        for (String p : denied) {
            if (mActivity.shouldShowRequestPermissionRationale(p)) rationale.add(new PermissionRequest(p));
        }
        if (rationale.isEmpty()) {
            request(denied);
        } else {
            mListener.onPermissionRationaleShouldBeShown(rationale, () -> request(denied));
        }
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 23) return denied; // granted at install
        for (String p : mPermissions) {
            if (mActivity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }

    private void request(List<String> permissions) {
        final Application app = mActivity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean mPaused; // the system prompt pauses the activity

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity != mActivity || !mPaused) return;
                app.unregisterActivityLifecycleCallbacks(this);
                mListener.onPermissionsChecked(new MultiplePermissionsReport(denied()));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // If the activity is destroyed before it resumes, the callbacks are removed and
                // the listener is never called.
                if (activity == mActivity) app.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == mActivity) mPaused = true;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        mActivity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }
}
