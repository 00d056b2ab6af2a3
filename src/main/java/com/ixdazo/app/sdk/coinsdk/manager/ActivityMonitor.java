/*
 * Tracks which activity of the application is in the foreground by registering lifecycle callbacks
 * once, when init builds the single instance from an Application. Resume callbacks move the last
 * current name into the previous slot, store the new activity and its name, then notify the one
 * optional listener. Pause callbacks clear the stored activity and notify the listener with the
 * paused name. When an activity whose simple class name matches one of three listed names is
 * created, its window is also set to show over the lock screen. init must run before getInstance,
 * which returns null until then.
 */
package com.ixdazo.app.sdk.coinsdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ixdazo.app.sdk.coinsdk.Utils.LOG;

/**
 *  *com.ixdazo.app.sdk.coinsdk.manager.ActivityMonitor
 *        监听页面展示和退出，以便app的管理
 */
@SuppressLint("StaticFieldLeak")
public class ActivityMonitor {

    private static final String TAG = "ActivityMonitor";

    /**
     * Changed only through setIsResume; the lifecycle callbacks never touch it, so it holds
     * whatever a caller last reported.
     */
    private static boolean sIsResume = false;

    private static ActivityMonitor sInstance;

    private Application mContext;

    public interface NXActivityOnChangedListener {
        void onResumeChanged(String name);

        void onPauseChanged(String name);
    }

    private Activity mCurrentActivity;

    /**
     * Both names start empty, so before the first resume getPreviousActivityName and
     * getCurrentActivityName return an empty string.
     */
    private String mPreviousActivityName = "";

    private String mCurrentActivityName = "";
    private String mADCloseActivityName = "";

    /**
     * Single slot: registering a new listener replaces the old one.
     */
    private NXActivityOnChangedListener mOnChangedListener;

    private int mRepeat = 0;

    private ActivityMonitor(Application context) {
        mContext = context;

        initLifecycleCallback(context);
    }

    public static ActivityMonitor getInstance() {
        return sInstance;
    }

    /**
     * Only the first call creates the instance and registers the callbacks. Later calls are
     * ignored, even with another Application, so the callbacks are never registered twice.
     */
    public static void init(Application context) {
        if (sInstance == null) {
            sInstance = new ActivityMonitor(context);
        }
    }

    private void initLifecycleCallback(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activity.getLocalClassName();
                LOG.E(TAG, "==============" + activity.getClass().getCanonicalName());
                String className = activity.getClass().getSimpleName();
                // Matches on the simple name and ignores case, so a class with one of these names
                // in any package gets the lock-screen window settings.
                if (className.equalsIgnoreCase("AppActivity") || className.equalsIgnoreCase("TTLandingPageActivity") || className.equalsIgnoreCase("TTVideoLandingPageActivity")) {
                    setShowLocked(activity);
                }
            }

            private void setShowLocked(Activity activity) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                // Runs from onActivityCreated, before the window is attached, so the type change
                // applies to this window. An activity's own window keeps an application type; a
                // panel type needs a parent window and is refused with a bad token.
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                // API 27 added setShowWhenLocked on Activity; older versions rely only on the
                // window flags added above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    activity.setShowWhenLocked(true);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Example: A resumes, then B resumes, so previous becomes A and current becomes B;
                // returning to A gives previous B and current A. The name comes from
                // getLocalClassName, relative to the app package.
                mCurrentActivity = activity;
                mPreviousActivityName = mCurrentActivityName;
                mCurrentActivityName = mCurrentActivity.getLocalClassName();
                // The listener runs after both names are updated, so it can read the new current
                // and previous names from the instance.
                if (mOnChangedListener != null) {
                    mOnChangedListener.onResumeChanged(mCurrentActivityName);
                }
                mADCloseActivityName = activity.getLocalClassName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String activityName = activity.getLocalClassName();
                // Only the activity reference is cleared and the name stays. Between a pause and
                // the next resume, getCurrentActivity returns null while getCurrentActivityName
                // still returns the paused activity's name.
                mCurrentActivity = null;
                if (mOnChangedListener != null) {
                    mOnChangedListener.onPauseChanged(activityName);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isResume() {
        return sIsResume;
    }

    public static void setIsResume(boolean isResume) {
        LOG.D(TAG, "SELF RESUME: " + isResume);
        sIsResume = isResume;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public String getCurrentActivityName() {
        return mCurrentActivityName;
    }

    public String getPreviousActivityName() {
        return mPreviousActivityName;
    }

    public void registOnChangedListener(NXActivityOnChangedListener onchangedListener) {
        mOnChangedListener = onchangedListener;
    }

    public void setRepeat(int repeat) {
        mRepeat = repeat;
    }

    public void unRegistOnChangedListener() {
        mOnChangedListener = null;
    }
}
