/*
 * Holds the process-wide SDK entry point. init must run first: it prepares the blur bitmap,
 * installs a VM policy, starts the activity monitor and CoinVSDK with the given config, and only
 * then stores the singleton that getInstance returns. Most instance methods pass straight through
 * to CoinVSDK's own instance, covering the coin callback, push service and token, user, exchange
 * rate and tasks. The notification and lock view are only stored here as fields for other code to
 * read.
 */
package com.ixdazo.app.sdk.coinsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;

import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Bean.User;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.NewRedListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomListener;
import com.ixdazo.app.sdk.coinsdk.Listener.ReportListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.UI.CoinMainActivity;
import com.ixdazo.app.sdk.coinsdk.Utils.BlurUtils;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.CoinSDKConfig;
import com.ixdazo.app.sdk.coinsdk.manager.ActivityMonitor;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.List;

public class CoinSDK {

    private final static String TAG = CoinSDK.class.getSimpleName();
    private View mLockView;
    private Notification mNotification = null;


    /**
     * Null until init runs, and getInstance throws until then; a second init replaces it with a
     * new instance.
     */
    private static CoinSDK sInstance;


    private Application mContext;

    private CoinSDK(Application application) {
        mContext = application;
        // The thread pool is started with the application before init assigns sInstance.
        ThreadPool.startup(application);
    }


    public static CoinSDK getInstance() {
        if (null == sInstance) {
            // Throws rather than returning null, so a missing init shows at the first call instead
            // of as a later NullPointerException.
            throw new IllegalStateException(CoinPreferencesManager.class.getSimpleName()
                    + " is not init, call init(..) method first.");
        }

        return sInstance;
    }

    public static void init(final Application application, CoinSDKConfig coinSDKConfig) {
        // The config is read before any setup, so a null config throws before anything else is
        // done.
        LOG.D(TAG, "coinSDKConfig:" + coinSDKConfig.ismScreenLock());
        BlurUtils.getBlurBitmap(application);
        initPhotoError();
        ActivityMonitor.init(application);
        CoinVSDK.init(application, coinSDKConfig);
        // Assigned last, so if any earlier step throws, sInstance stays unset and getInstance
        // keeps failing.
        sInstance = new CoinSDK(application);
    }

    private static void initPhotoError() {
        // Installs a policy from a fresh builder with nothing configured, replacing any VM policy
        // set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Registered through setCoinCallback and handed to CoinVSDK, which decides when onCoinChange
     * fires.
     */
    public interface CoinCallback {
        void onCoinChange(long coin);
    }
//  Coin SDK Settings-------------------

    public void setCoinCallback(CoinCallback coinCallback) {
        CoinVSDK.getInstance().setCoinCallback(coinCallback);
    }

    public void startCoinMainActivity(Activity activity) {
        // Started from the caller's activity, so the new screen joins that activity's task.
        Intent intent = new Intent(activity, CoinMainActivity.class);
        activity.startActivity(intent);
    }

    public void showNewRed(Activity activity, NewRedListener newRedListener) throws SDKErrorException{
        CoinVSDK.getInstance().showNewRed(activity,newRedListener);
    }

//  ----------------Push------------------------

    public void setPush(String pushService, String token, ReportListener listener) {
        // The service and token are stored first, so Report, called with -1 and the listener, runs
        // only after both are set.
        setPushService(pushService);
        setPushToken(token);
        CoinVSDK.getInstance().Report(-1,listener);
    }

    public void setPushService(String pushService) {
        CoinVSDK.getInstance().setPushService(pushService);
    }

    public void setPushToken(String pushToken) {
        CoinVSDK.getInstance().setPushToken(pushToken);
    }

    public String getPushService() {
        return CoinVSDK.getInstance().getPushService();
    }

    public String getPushToken() {
        return CoinVSDK.getInstance().getPushToken();
    }

/////////////获取WXID
    public String getWXID (){
        // Read from the config passed to init; WXEntryActivity uses this value as the app id when
        // it creates the WeChat API.
        return CoinVSDK.getInstance().getCoinSDKConfig().getWXID();
    }

//  -------------For apps------------------------------


    public long getExchangeRate() throws SDKErrorException {
        return CoinVSDK.getInstance().getExchangeRate();
    }


    public User getUser() throws SDKErrorException {
        return CoinVSDK.getInstance().loginUser();
    }


    public void randomTaskStart(Task task, RandomListener randomListener) throws SDKErrorException {
        CoinVSDK.getInstance().randomTaskStart(task, randomListener);
    }


    public void finshTask(Task task, int pos, TaskListener taskListener) throws SDKErrorException {
        CoinVSDK.getInstance().finshTask(task, pos, taskListener);
    }


    public void lostCoin(String pos, TaskListener taskListener) throws SDKErrorException {
        CoinVSDK.getInstance().lostCoin(pos, taskListener);
    }


    public Task getTaskInfo(String tid) throws SDKErrorException {
        return CoinVSDK.getInstance().getTaskInfo(tid);
    }

    /**
     * Overload that fetches several tasks by id in a single call.
     */
    public List<Task> getTaskInfo(List<String> tids) throws SDKErrorException {
        return CoinVSDK.getInstance().getTaskInfo(tids);
    }

//  -------------------------------------------------


    public Notification getNotification() {
        // Only stored and returned here; nothing in this class reads the notification or the lock
        // view.
        return mNotification;
    }

    public void setNotification(Notification notification) {
        this.mNotification = notification;
    }

    public View getLockView() {
        return mLockView;
    }

    public void setLockView(final View lockView) {
        mLockView = lockView;
    }


}
