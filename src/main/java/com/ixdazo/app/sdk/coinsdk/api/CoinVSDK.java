package com.ixdazo.app.sdk.coinsdk.api;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.ixdazo.app.sdk.coinsdk.Bean.Commodity;
import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Bean.User;
import com.ixdazo.app.sdk.coinsdk.CoinSDK;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.CheckListener;
import com.ixdazo.app.sdk.coinsdk.Listener.InviteListener;
import com.ixdazo.app.sdk.coinsdk.Listener.NewRedListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomGameListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomListener;
import com.ixdazo.app.sdk.coinsdk.Listener.ReportListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.Listener.WXListener;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.ixdazo.app.sdk.coinsdk.config.CoinSDKConfig;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.config.GameConfig;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.ixdazo.app.sdk.coinsdk.manager.FloatWindowManager;
import com.ixdazo.app.sdk.coinsdk.thread.ThreadPool;

import java.util.List;

/**
 * The SDK's engine behind CoinSDK and the coin screens. Network members delegate to a fresh
 * APIRequest, which reads the channel, uid and token from the preferences, and block: call them
 * off the main thread (APIRequest answers "110" there). Only Report and showNewRed move to a
 * worker by themselves. Keeps the logged-in user, the exchange rate and the invite URL.
 */
public class CoinVSDK {

    private static final String TAG = "CoinVSDK";

    private static CoinVSDK sInstance;

    private final Application mContext;
    private final CoinSDKConfig mConfig;
    private CoinSDK.CoinCallback mCoinCallback;
    private volatile User mUser = new User();
    private volatile long mExchangeRate;
    private volatile String mInviteUrl;
    private volatile String mPushService = "";
    private volatile String mPushToken = "";

    private CoinVSDK(Application application, CoinSDKConfig config) {
        mContext = application;
        mConfig = config;
    }

    /**
     * Sets up the preferences and stores the channel code that every request sends. No network.
     */
    public static void init(Application application, CoinSDKConfig config) {
        CoinPreferencesManager.initializeInstance(application);
        sInstance = new CoinVSDK(application, config);
        CoinPreferencesManager.getInstance().setCom(config.getChannel());
    }

    public static CoinVSDK getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(TAG + " is not init, call CoinSDK.init(..) first.");
        }
        return sInstance;
    }

    /**
     * CoinPreferencesManager.exit() (logout, expired login) also drops the channel code, so it is
     * stored again before each request.
     */
    private APIRequest request() {
        CoinPreferencesManager prefs = CoinPreferencesManager.getInstance();
        if (TextUtils.isEmpty(prefs.getCom())) {
            prefs.setCom(mConfig.getChannel());
        }
        return new APIRequest(mContext);
    }

    public CoinSDKConfig getCoinSDKConfig() {
        return mConfig;
    }

    public String getQQ() {
        return mConfig.getQQ();
    }

    public void setCoinCallback(CoinSDK.CoinCallback coinCallback) {
        mCoinCallback = coinCallback;
    }

    public void setPushService(String pushService) {
        mPushService = pushService == null ? "" : pushService;
    }

    public void setPushToken(String pushToken) {
        mPushToken = pushToken == null ? "" : pushToken;
    }

    public String getPushService() {
        return mPushService;
    }

    public String getPushToken() {
        return mPushToken;
    }

    // ---------------- Account ----------------

    /**
     * Creates an account (acc/new) when none is stored, else loads the stored one (acc/info), and
     * keeps it for getUser(). Serialised, so two callers at start create one account.
     */
    public synchronized User loginUser() throws SDKErrorException {
        CoinPreferencesManager prefs = CoinPreferencesManager.getInstance();
        User user;
        if (TextUtils.isEmpty(prefs.getUserUid()) || TextUtils.isEmpty(prefs.getToken())) {
            user = request().createUser();
        } else {
            user = request().getUserInfo();
            if (user != null) {
                user.Uid = prefs.getUserUid();
            }
        }
        if (user != null && user.name != null) {
            mUser = user;
        }
        LOG.D(TAG, "loginUser: " + user);
        return user;
    }

    /**
     * The user of the last loginUser(), without network; an empty User before the first login.
     */
    public User getUser() {
        return mUser;
    }

    /**
     * Balance reported by the server after a check-in, finish or purchase. The coin callback is
     * called by APIRequest itself.
     */
    public void setUserCoin(long coin) {
        mUser.coin = coin;
    }

    public void SyncWX() throws SDKErrorException {
        request().SyncWX();
    }

    /**
     * Binds WeChat to the current account.
     */
    public void WXLogin(String wxCode, WXListener listener) throws SDKErrorException {
        request().WXLogin(wxCode, listener);
    }

    /**
     * Switches to the account that the WeChat id is already bound to.
     */
    public void WXLogin1(String reCode, WXListener listener) throws SDKErrorException {
        request().WXLogin1(reCode, listener);
    }

    public void Invite(String code, InviteListener listener) throws SDKErrorException {
        request().Invite(code, listener);
    }

    /**
     * URL of the invite landing page (without the share code), fetched once.
     */
    public String getUpdateUrl() throws SDKErrorException {
        if (TextUtils.isEmpty(mInviteUrl)) {
            mInviteUrl = request().getInviteUrl();
        }
        return mInviteUrl;
    }

    /**
     * Push report (v2/push/report) of the stored service and token, on a worker; errors go to
     * listener.onFailure.
     */
    public void Report(final int at, final ReportListener listener) {
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    request().Report(at, listener);
                } catch (SDKErrorException e) {
                    listener.onFailure(e.getMessage());
                }
            }
        });
    }

    // ---------------- Coins ----------------

    /**
     * Coins per fen, fetched once. Never 0, as callers divide by it: a missing rate fails with
     * "103".
     */
    public long getExchangeRate() throws SDKErrorException {
        if (mExchangeRate <= 0) {
            long rate = request().getExchangeRate();
            if (rate <= 0) {
                throw new SDKErrorException(Failure.NODE_EMPTY);
            }
            mExchangeRate = rate;
        }
        return mExchangeRate;
    }

    public List<Commodity> getCommodityInfo() throws SDKErrorException {
        return request().getCommodityInfo();
    }

    public void lostCoin(String code, TaskListener listener) throws SDKErrorException {
        request().lostCoin(code, listener, mCoinCallback);
    }

    public void CheckIn(CheckListener listener) throws SDKErrorException {
        request().CheckIn(listener, mCoinCallback);
    }

    public List<Integer> getCheckInInfo() throws SDKErrorException {
        return request().getCheckInInfo();
    }

    // ---------------- Tasks ----------------

    public Task getTaskInfo(String code) throws SDKErrorException {
        return request().getTaskInfo(code);
    }

    public List<Task> getTaskInfo() throws SDKErrorException {
        return request().getTaskInfo();
    }

    public List<Task> getTaskInfo(List<String> classifies) throws SDKErrorException {
        return request().getTaskInfo(classifies);
    }

    public Task getGameTaskInfo(String code) throws SDKErrorException {
        return request().getGameTaskInfo(code);
    }

    public List<Task> getGameTaskInfo() throws SDKErrorException {
        return request().getGameTaskInfo();
    }

    public void randomTaskStart(Task task, RandomListener listener) throws SDKErrorException {
        request().randomTaskStart(task, listener);
    }

    public void randomGameTaskStart(Task task, RandomGameListener listener) throws SDKErrorException {
        request().randomGameTaskStart(task, listener);
    }

    public void finshTask(Task task, int multiple, TaskListener listener) throws SDKErrorException {
        request().finshTask(task, multiple, listener, mCoinCallback);
    }

    public void finshGameTask(Task task, int multiple, TaskListener listener) throws SDKErrorException {
        request().finshGameTask(task, multiple, listener, mCoinCallback);
    }

    /**
     * New-user red packet, the game task GameConfig.TASK_NEW_RED, on a worker: "201" when none is
     * left, goPermission() while the overlay permission that the lock-screen packets need is
     * missing, else the server draws it (its reward code is the packet's look, one of
     * GameConfig.NEW_RED_CODE) and credits it, then onSuccess(amount, rewardCode).
     */
    public void showNewRed(final Activity activity, final NewRedListener listener) {
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    final Task task = request().getGameTaskInfo(GameConfig.TASK_NEW_RED);
                    if (task.task == null || task.time <= 0) {
                        listener.onFailure(Failure.NO_NEW_RED);
                        return;
                    }
                    if (!FloatWindowManager.getInstance().checkPermission(activity)) {
                        listener.goPermission();
                        return;
                    }
                    request().randomGameTaskStart(task, new RandomGameListener() {
                        @Override
                        public void onSuccess(final Game game) {
                            try {
                                finshGameTask(task, 1, new TaskListener() {
                                    @Override
                                    public void onSuccess() {
                                        listener.onSuccess(game.amount, game.code);
                                    }

                                    @Override
                                    public void onFailure(String error) {
                                        listener.onFailure(error);
                                    }
                                });
                            } catch (SDKErrorException e) {
                                listener.onFailure(e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            listener.onFailure(error);
                        }
                    });
                } catch (SDKErrorException e) {
                    listener.onFailure(e.getMessage());
                }
            }
        });
    }
}
