/*
 * Connects the Unity game to native Android services: Unity calls these static methods by name
 * with comma-separated strings, and results go back through UnityPlayer.UnitySendMessage to a
 * named scene object. init must run first, because most methods use the Activity it stores. Reward
 * and full-screen requests choose between AdLoader ads and BigWinAD ads using RemoteManager
 * preferences and a per-day show cap that checkSB keeps in preferences, and either source falls
 * back to the other when it fails. Ad instances, the reward flag complete and the share and
 * withdrawal targets are static fields shared by the request methods and the asynchronous ad
 * callbacks. View and activity work is posted with ThreadPool.runOnUi or runOnUiThread.
 */
package com.zendeto.best.player.game.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import c.a.a.StatsHelper;
import c.b.a.a.ExpressAdLoadListener;
import c.b.a.a.AdManager;
import c.b.a.a.AdRequest;
import c.b.b.a.XhReporter;

import com.zendeto.best.player.game.AppApplication;
import com.zendeto.best.player.game.R;
import com.zendeto.best.player.game.activity.PicChooseActivity;
import com.zendeto.best.player.game.config.Config;
import com.zendeto.best.player.game.listener.ADListener;
import com.zendeto.best.player.game.manager.BigWinAD;
import com.zendeto.best.player.game.manager.FullScreenAD;
import com.zendeto.best.player.game.manager.RemoteManager;
import com.zendeto.best.player.game.manager.Report;
import com.zendeto.best.player.game.manager.SharedPreferencesUtil;
import com.zendeto.best.player.game.thread.ThreadPool;
import com.zendeto.best.player.game.utils.DialogUtils;
import com.zendeto.best.player.game.utils.LOG;
import com.zendeto.best.player.game.utils.UIUtils;
import com.zendeto.best.player.game.utils.Utils;
import com.zendeto.best.player.game.view.ShareView;
import com.ixdazo.app.sdk.coinsdk.CoinSDK;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.UI.CoinMoneyActivity;
import com.ixdazo.app.sdk.coinsdk.UI.WXActivity;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.shuabao.ad.AdLoader;
import com.shuabao.ad.e.RewardAdListener;
import com.shuabao.ad.e.StreamAdListener;
import com.shuabao.ad.sdk.StreamAdData;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge methods called from Unity.
 */

public class UnityRequest {
    /**
     * Set by init and used by most methods below, so init has to run before Unity calls anything
     * that touches views, preferences, toasts or activities.
     */
    private static Activity mActivity;
    private static final String TAG = "UnityRequest";
    public static Bitmap mShareBitmap;
    /**
     * Counts setPerActiveStage calls since the last ExitReport, which sends the count as "time"
     * and then resets it to zero.
     */
    public static int Per_active_stage = 0;
    /**
     * Counts setPerActiveAdView calls since the last ExitReport, which reports and resets it the
     * same way as the stage counter.
     */
    public static int Per_active_adview = 0;
    public static int Per_active_challenge = 0;
    public static int hasDialog = 0;
    /**
     * Set to true by the first openGame call and not cleared anywhere in this class, so the open
     * broadcast and the stats event fire once per process.
     */
    public static boolean hasOpen = false;

    /**
     * Prefix for the thirteen skin keys fruit_0 through fruit_12 that saveSkin resets to "0".
     */
    public static final String FileName = "fruit_";
    public static final String DIR = "fruits";
    /**
     * Intent extra key under which startPicChoose(String) passes the share code to
     * PicChooseActivity.
     */
    public static final String SHARE_CODE = "code";
    /**
     * Ad holders shared by the fill, show and callback code. Null means there is no instance; the
     * fill methods create one, and the close or show-failure callbacks destroy it and set the
     * field back to null so that the next request builds a fresh ad.
     */
    public static BigWinAD mNXBannerAD, mNXFullScreenVideoAD,
            mNXExpressAD, mNXRewardAD, mNXInterstitialAD;


    /**
     * cashWithdrawalObject holds the Unity object name given to cashWithdrawal.
     * onCashWithdrawalCallback sends to that name once and then clears it.
     */
    private static String weChatLoginObject, cashWithdrawalObject;

    /**
     * Stores the Activity for every later call. The SDK login runs on a new background thread so
     * that the caller is not blocked. Any exception it throws is only printed, and the game goes
     * on without a logged-in user.
     */
    public static void init(Activity activity) {
        mActivity = activity;
        new Thread(() -> {
            try {
                CoinVSDK.getInstance().loginUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static final int REQUEST_CROP = 30;
    public static final String IMAGE_UNSPECIFIED = "image/*";

    // 通用

    /**
     * 是否debug
     */
    public static String Debug() {
        LOG.D(TAG, "Debug" + Config.DEBUG);
        // Unity receives the flag as the string "true" or "false", because these bridge methods
        // return strings.
        return String.valueOf(Config.DEBUG);
    }

    public static String getMoney() {
        return "0";
    }

    /**
     * Expects "source,coin,level,userLevel". For example, "daily,12.5,7,3" sends game_coin as the
     * Double 12.5 and the other fields as strings. Fewer than four fields sends nothing and extra
     * fields are ignored. A coin field that is not a number throws NumberFormatException before
     * anything is sent.
     */
    public static void ReportBonus(String value) {
        LOG.D(TAG, "ReportBonus  type-----" + value);
        String params[] = value.split(",");
        if (params.length < 4)
            return;
        Map map = new HashMap();
        map.put("game_bonus_source", params[0]);
        map.put("game_coin", Double.valueOf(params[1]));
        map.put("game_level", params[2]);
        map.put("game_user_level", params[3]);
        Report.send(mActivity, "um_plus_game_bonus", map);
    }

    public static void reportXH(String value) {
        LOG.D(TAG, "reportXH key:"+value);
        // Passes the raw key string to XhReporter without splitting or checking it.
        XhReporter.a().f(value);
    }

    /**
     * Expects "item,amount,coin,level,userLevel". For example, "hammer,2,40,5,3" sends amount as
     * the Integer 2 and coin as the Double 40.0. Fewer than five fields sends nothing, and a
     * non-numeric amount or coin throws before sending.
     */
    public static void ReportUse(String value) {
        LOG.D(TAG, "ReportUse  type-----" + value);
        String params[] = value.split(",");
        if (params.length < 5)
            return;
        Map map = new HashMap();
        map.put("game_item", params[0]);
        map.put("game_amount", Integer.valueOf(params[1]));
        map.put("game_coin", Double.valueOf(params[2]));
        map.put("game_level", params[3]);
        map.put("game_user_level", params[4]);
        Report.send(mActivity, "um_plus_game_use", map);
    }

    /**
     * Expects "level,status,duration,userLevel". Only level, duration and userLevel are sent as
     * strings.
     */
    public static void ReportLevel(String value) {
        LOG.D(TAG, "ReportLevel  type-----" + value);
        String params[] = value.split(",");
        if (params.length < 4)
            return;
        Map map = new HashMap();
        map.put("game_level", params[0]);
        map.put("game_status", params[1]);
        // A status of 0 also saves the level as an Integer under sb_level; for example,
        // "5,0,120,3" stores 5. The status is parsed whatever its value, so a non-numeric status
        // throws before the report is sent.
        if (Integer.parseInt(params[1]) == 0)
            SharedPreferencesUtil.setParam(mActivity, "sb_level", Integer.valueOf(params[0]));
        map.put("game_duration", params[2]);
        map.put("game_user_level", params[3]);
        Report.send(mActivity, "um_plus_game_level", map);
    }

    /**
     * Same field layout and parsing as ReportUse, sent under the buy event name instead.
     */
    public static void ReportBuy(String value) {
        LOG.D(TAG, "ReportBuy  type-----" + value);
        String params[] = value.split(",");
        if (params.length < 5)
            return;
        Map map = new HashMap();
        map.put("game_item", params[0]);
        map.put("game_amount", Integer.valueOf(params[1]));
        map.put("game_coin", Double.valueOf(params[2]));
        map.put("game_level", params[3]);
        map.put("game_user_level", params[4]);
        Report.send(mActivity, "um_plus_game_buy", map);
    }

    /**
     * Takes "event,k1,v1,k2,v2,...". An odd field count above one becomes a key/value map sent
     * through sendNormal; for example, "share,from,menu,times,3" sends {from=menu, times=3} as
     * event "share". A single field or any even count sends the whole input string as one event
     * name through Report.send.
     */
    public static void Report(String value) {
        LOG.D(TAG, "Report  type-----" + value);
        String params[] = value.split(",");
        if (params.length > 1) {
            if (params.length % 2 == 1) {
                Map map = new HashMap();
                for (int i = 0; i < params.length; i++) {
                    // Only odd indexes start a pair. With an odd length the last odd index is
                    // length minus two, so params[i + 1] stays inside the array.
                    if (i % 2 == 1) {
                        map.put(params[i], params[i + 1]);
                    }
                }
                Report.sendNormal(mActivity, params[0], map);
                LOG.D(TAG, "Report  key-----" + params[0]);
                return;
            }
        }
        Report.send(mActivity, value);
    }

    /**
     * Proceeds at most once every three minutes (wakeupTime holds the last time), and then resets
     * wakeupTime to now. A banner is added only when the container is under 10 px tall, so an
     * existing banner is not replaced.
     */
    public static void wakeup() {
        LOG.D(TAG, "wakeup");
        // Runs on the UI thread because it reads the container height and adds views to it.
        ThreadPool.runOnUi(() -> {
            ViewGroup container = mActivity.findViewById(R.id.banner_container);
            // The default is 0L so that the stored value unboxes as a long. On the first run the
            // difference is the full current time, so the check passes.
            long perTime = (long) SharedPreferencesUtil.getParam(mActivity, "wakeupTime", 0L);
            // 3 * 60 * 1000 = 180000 ms. The timestamp is updated whenever this passes, even if no
            // banner is added below, so the next attempt waits another three minutes.
            if ((System.currentTimeMillis() - perTime) > 3 * 60 * 1000) {
                SharedPreferencesUtil.setParam(mActivity, "wakeupTime", System.currentTimeMillis());
                if (container.getHeight() < 10) {
                    container.removeAllViews();
                    // Banner sized to the full screen width in dp with a height of 55.
                    BigWinAD ad = new BigWinAD(mActivity, "YOUR_BANNER_AD_ID", UIUtils.getScreenWidthDp(mActivity), 55);
                    ad.setADListener(new ADListener() {
                        @Override
                        public void onLoadSuss() {
                        }

                        @Override
                        public void onShowFailed(String reason) {
                        }

                        @Override
                        public void onAdShow() {
                            Report.send(mActivity, "nx_ad_banner_show");
                        }

                        @Override
                        public void onAdClose() {
                            // Emptying the container on close brings its height back under 10 px,
                            // so a later wakeup can add a new banner.
                            container.removeAllViews();
                        }

                        @Override
                        public void onAdClick() {
                        }

                        @Override
                        public void onReward() {
                        }
                    });
                    ad.fill();
                    ad.show(container);
                }
            }
        });

    }

    /**
     * 保存皮肤
     */
    public static void saveSkin(String value) {
        // Sets all thirteen fruit_ keys to "0" first, then saves the chosen skin index as an
        // Integer under res_fruit. Because the reset comes first, a value that is not a number
        // still clears the keys and then throws NumberFormatException.
        LOG.D(TAG, "saveSkin    type:" + value);
        for (int i = 0; i < 13; i++) {
            SharedPreferencesUtil.setParam(mActivity, FileName + i, "0");
        }
        SharedPreferencesUtil.setParam(mActivity, "res_fruit", Integer.valueOf(value));
    }

    public static String getUid() {
        LOG.D(TAG, "getUid----------");
        return "0";
    }


    /**
     * Input is "key,default". For example, "coins,0" returns what is stored under coins, or "0"
     * when nothing is stored. With fewer than two fields the literal string "null" is returned.
     * Fields past the second are ignored, so neither the key nor the default can contain a comma.
     */
    public static String getSP(String value) {
        LOG.D(TAG, "getSP----------" + value);
        String[] obj = value.split(",");
        String spStr = "null";
        if (obj.length >= 2) {
            spStr = (String) SharedPreferencesUtil.getParam(mActivity, obj[0], obj[1]);
        }
        return spStr;
    }


    /**
     * Input is "key,value" and the value is stored as a string. Fields past the second are
     * dropped: "name,a,b" stores "a". A single field stores nothing.
     */
    public static void setSP(String value) {
        LOG.D(TAG, "setSP----------" + value);
        String[] obj = value.split(",");
        if (obj.length < 2)
            return;
        SharedPreferencesUtil.setParam(mActivity, obj[0], obj[1]);
    }

    /**
     * Creates the screenshot directory under the app's external cache directory if it is missing,
     * so that a writer can open the file at once. The returned file name is fixed, so each
     * screenshot replaces the previous one.
     */
    private static String getScreenshotPath() {
        File screenshotFile = new File(mActivity.getApplicationContext().getExternalCacheDir().getAbsolutePath() + File.separator
                + "screenshot");
        if (!screenshotFile.exists()) {
            screenshotFile.mkdirs();
        }
        return mActivity.getApplicationContext().getExternalCacheDir().getAbsolutePath() + File.separator
                + "screenshot" + File.separator + "screenshot.png";
    }


    /**
     * 获取截图地址
     *
     * @return 截图地址
     */
    public static String setScreenshot() {
        // Writes nothing itself; it returns the path from getScreenshotPath for Unity to save the
        // capture to.
        LOG.D(TAG, "setScreenshot");
        return getScreenshotPath();
    }

    /**
     * 钻石变化时
     */
    public static void setMoneyChangedListener(String view) {
        // Only logs the call; no listener is registered.
        LOG.D(TAG, "setMoneyChangedListener----------type:" + view);
    }

    /***获取奖励时
     * @param type rewind：奖励视频
     */
    public static void showNXRewardAD(String type) {
        LOG.D(TAG, "showNXRewardAD:type-" + type);
        ThreadPool.runOnUi(() -> {
            // rewardsb_interval counts reward requests since the last AdLoader reward was shown.
            // onADShow below sets it back to 0.
            SharedPreferencesUtil.setParam(mActivity, "rewardsb_interval",
                    (int) SharedPreferencesUtil.getParam(mActivity, "rewardsb_interval", 0) + 1);
            // The AdLoader reward ad is tried first only when RemoteManager prefers it and checkSB
            // finds today's cap not yet reached. In every other case the BigWinAD path in
            // showNXReward is taken at once.
            if (RemoteManager.getInstance(mActivity).isShuaBaoFirst("reward") && checkSB("reward")) {
                Report.send(mActivity, "sb_reward_load");
                LOG.D("shuabaoRemote", "shuabao reward 展示");
                // a reward granted by an earlier ad does not count for this one
                complete = false;
                AdLoader.loadRewardAd(mActivity, "YOUR_REWARD_AD_SLOT_ID", new RewardAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        LOG.D("shuabao", "onError:" + code + "  ," + msg);
                        // On a load error this falls back to the BigWinAD reward, and that path
                        // makes the VideoCallback to Unity.
                        showNXReward(type);
                    }

                    @Override
                    public void onADLoad() {
                        Report.send(mActivity, "sb_reward_fill");
                    }

                    @Override
                    public void onADShow() {
                        Report.send(mActivity, "sb_reward_show");
                        // Marks that an AdLoader reward was shown; showNXReward clears it again.
                        streamFlag = true;
                        // Raises today's AdLoader reward count, which checkSB compares with the
                        // remote cap, and restarts the request interval.
                        SharedPreferencesUtil.setParam(mActivity, "rewardsb_show", (int) SharedPreferencesUtil.getParam(mActivity, "rewardsb_show", 0) + 1);
                        SharedPreferencesUtil.setParam(mActivity, "rewardsb_interval", 0);
                        // reward_count is cumulative over all reward sources and is not reset
                        // anywhere in this class. Every milestone up to the new count is reported
                        // again on each show: the third show reports reward_1, reward_2 and
                        // reward_3, and from the twentieth show on all twenty are sent each time.
                        int adNum1 = (int) SharedPreferencesUtil.getParam(AppApplication.sAppContext, "reward_count", 0) + 1;
                        SharedPreferencesUtil.setParam(AppApplication.sAppContext, "reward_count", adNum1);
                        if (adNum1 >= 1) {
                            AppApplication.report("reward_1");
                        }
                        if (adNum1 >= 2) {
                            AppApplication.report("reward_2");
                        }
                        if (adNum1 >= 3) {
                            AppApplication.report("reward_3");
                        }
                        if (adNum1 >= 4) {
                            AppApplication.report("reward_4");
                        }
                        if (adNum1 >= 5) {
                            AppApplication.report("reward_5");
                        }
                        if (adNum1 >= 6) {
                            AppApplication.report("reward_6");
                        }
                        if (adNum1 >= 7) {
                            AppApplication.report("reward_7");
                        }
                        if (adNum1 >= 8) {
                            AppApplication.report("reward_8");
                        }
                        if (adNum1 >= 9) {
                            AppApplication.report("reward_9");
                        }
                        if (adNum1 >= 10) {
                            AppApplication.report("reward_10");
                        }
                        if (adNum1 >= 11) {
                            AppApplication.report("reward_11");
                        }
                        if (adNum1 >= 12) {
                            AppApplication.report("reward_12");
                        }
                        if (adNum1 >= 13) {
                            AppApplication.report("reward_13");
                        }
                        if (adNum1 >= 14) {
                            AppApplication.report("reward_14");
                        }
                        if (adNum1 >= 15) {
                            AppApplication.report("reward_15");
                        }
                        if (adNum1 >= 16) {
                            AppApplication.report("reward_16");
                        }
                        if (adNum1 >= 17) {
                            AppApplication.report("reward_17");
                        }
                        if (adNum1 >= 18) {
                            AppApplication.report("reward_18");
                        }
                        if (adNum1 >= 19) {
                            AppApplication.report("reward_19");
                        }
                        if (adNum1 >= 20) {
                            AppApplication.report("reward_20");
                        }
                    }

                    public void onReward() {
                        // Read by onADClose to decide between "suss" and "false".
                        complete = true;
                    }

                    @Override
                    public void onADClose() {
                        // complete was cleared before this ad loaded, so only its own reward
                        // counts.
                        if (complete) {
                            VideoCallback(type, "suss");
                        } else {
                            VideoCallback(type, "false");
                        }
                    }

                    @Override
                    public void onADClick() {
                        // Clicks are only reported; they do not change the result sent to Unity.
                        Report.send(mActivity, "sb_reward_click");
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onAdSkip() {

                    }
                });
            } else {
                showNXReward(type);
            }
        });
    }

    private static void showNXReward(String type) {
        // With no BigWinAD reward present, one is created with shuaBaoFirst forced to false so
        // that fillNXRewardAD does not skip it. The creation is posted to the UI thread. The
        // runnable below checks the field again and returns without a callback if it is still
        // null.
        if (mNXRewardAD == null) {
            fillNXRewardAD(type, false);
        }
        ThreadPool.runOnUi(() -> {
            // Clears state left by an earlier ad, so that only a reward from this showing sets
            // complete.
            complete = false;
            streamFlag = false;
            if (mNXRewardAD == null)
                return;
            // Installs the listener that reports this showing to Unity. It is set again on each
            // call, after the one set by fillNXRewardAD.
            mNXRewardAD.setADListener(new ADListener() {
                @Override
                public void onLoadSuss() {
                }

                @Override
                public void onShowFailed(String reason) {
                    // If the AdLoader ad is over today's cap, or was already tried first, the
                    // failure goes to Unity as "no ad bigwin" followed by the reason. Otherwise
                    // the AdLoader reward ad is tried as a second chance.
                    if (!checkSB("reward") || RemoteManager.getInstance(mActivity).isShuaBaoFirst("reward")) {
                        VideoCallback(type, "no ad bigwin" + reason);
                        if (!isConnectInternet(mActivity)) {
                            Toast.makeText(mActivity, "网络断开，请重新连接网络", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Report.send(mActivity, "sb_reward_load");
                        LOG.D("shuabaoRemote", "shuabao reward 展示");
                        AdLoader.loadRewardAd(mActivity, "YOUR_REWARD_AD_SLOT_ID", new RewardAdListener() {
                            @Override
                            public void onError(int code, String msg) {
                                // The fallback failed as well, so Unity gets "no ad shuabao"; a
                                // toast appears only when there is no network.
                                VideoCallback(type, "no ad shuabao");
                                if (!isConnectInternet(mActivity)) {
                                    Toast.makeText(mActivity, "网络断开，请重新连接网络", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onADLoad() {
                                Report.send(mActivity, "sb_reward_fill");
                            }

                            @Override
                            public void onADShow() {
                                Report.send(mActivity, "sb_reward_show");
                                // As on the preferred path, an AdLoader show uses up one of
                                // today's capped shows and restarts the interval.
                                SharedPreferencesUtil.setParam(mActivity, "rewardsb_show", (int) SharedPreferencesUtil.getParam(mActivity, "rewardsb_show", 0) + 1);
                                SharedPreferencesUtil.setParam(mActivity, "rewardsb_interval", 0);
                                int adNum1 = (int) SharedPreferencesUtil.getParam(AppApplication.sAppContext, "reward_count", 0) + 1;
                                SharedPreferencesUtil.setParam(AppApplication.sAppContext, "reward_count", adNum1);
                                if (adNum1 >= 1) {
                                    AppApplication.report("reward_1");
                                }
                                if (adNum1 >= 2) {
                                    AppApplication.report("reward_2");
                                }
                                if (adNum1 >= 3) {
                                    AppApplication.report("reward_3");
                                }
                                if (adNum1 >= 4) {
                                    AppApplication.report("reward_4");
                                }
                                if (adNum1 >= 5) {
                                    AppApplication.report("reward_5");
                                }
                                if (adNum1 >= 6) {
                                    AppApplication.report("reward_6");
                                }
                                if (adNum1 >= 7) {
                                    AppApplication.report("reward_7");
                                }
                                if (adNum1 >= 8) {
                                    AppApplication.report("reward_8");
                                }
                                if (adNum1 >= 9) {
                                    AppApplication.report("reward_9");
                                }
                                if (adNum1 >= 10) {
                                    AppApplication.report("reward_10");
                                }
                                if (adNum1 >= 11) {
                                    AppApplication.report("reward_11");
                                }
                                if (adNum1 >= 12) {
                                    AppApplication.report("reward_12");
                                }
                                if (adNum1 >= 13) {
                                    AppApplication.report("reward_13");
                                }
                                if (adNum1 >= 14) {
                                    AppApplication.report("reward_14");
                                }
                                if (adNum1 >= 15) {
                                    AppApplication.report("reward_15");
                                }
                                if (adNum1 >= 16) {
                                    AppApplication.report("reward_16");
                                }
                                if (adNum1 >= 17) {
                                    AppApplication.report("reward_17");
                                }
                                if (adNum1 >= 18) {
                                    AppApplication.report("reward_18");
                                }
                                if (adNum1 >= 19) {
                                    AppApplication.report("reward_19");
                                }
                                if (adNum1 >= 20) {
                                    AppApplication.report("reward_20");
                                }
                            }

                            public void onReward() {
                                complete = true;
                            }

                            @Override
                            public void onADClose() {
                                // Tells Unity the result of the fallback ad: "suss" if its
                                // onReward fired before closing, otherwise "false".
                                if (complete) {
                                    VideoCallback(type, "suss");
                                } else {
                                    VideoCallback(type, "false");
                                }
                            }

                            @Override
                            public void onADClick() {
                                Report.send(mActivity, "sb_reward_click");
                            }

                            @Override
                            public void onVideoComplete() {

                            }

                            @Override
                            public void onAdSkip() {

                            }
                        });
                    }
                    // Whether or not the fallback runs, the failed BigWinAD is destroyed and
                    // cleared so that the next request fills a new one.
                    if (mNXRewardAD != null) {
                        mNXRewardAD.destroy();
                    }
                    mNXRewardAD = null;
                }

                @Override
                public void onReward() {
                    complete = true;
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdClose() {
                    // Sends "suss" when onReward fired during this showing and "false" otherwise,
                    // then releases the ad so the next call fills again.
                    if (complete) {
                        VideoCallback(type, "suss");
                    } else {
                        VideoCallback(type, "false");
                    }
                    if (mNXRewardAD != null) {
                        mNXRewardAD.destroy();
                    }
                    mNXRewardAD = null;
                }

                @Override
                public void onAdShow() {
                    // Same cumulative milestone reporting as the AdLoader path. Only reward_count
                    // is raised here, so a BigWinAD show does not use up the daily AdLoader cap.
                    int adNum1 = (int) SharedPreferencesUtil.getParam(AppApplication.sAppContext, "reward_count", 0) + 1;
                    SharedPreferencesUtil.setParam(AppApplication.sAppContext, "reward_count", adNum1);
                    if (adNum1 >= 1) {
                        AppApplication.report("reward_1");
                    }
                    if (adNum1 >= 2) {
                        AppApplication.report("reward_2");
                    }
                    if (adNum1 >= 3) {
                        AppApplication.report("reward_3");
                    }
                    if (adNum1 >= 4) {
                        AppApplication.report("reward_4");
                    }
                    if (adNum1 >= 5) {
                        AppApplication.report("reward_5");
                    }
                    if (adNum1 >= 6) {
                        AppApplication.report("reward_6");
                    }
                    if (adNum1 >= 7) {
                        AppApplication.report("reward_7");
                    }
                    if (adNum1 >= 8) {
                        AppApplication.report("reward_8");
                    }
                    if (adNum1 >= 9) {
                        AppApplication.report("reward_9");
                    }
                    if (adNum1 >= 10) {
                        AppApplication.report("reward_10");
                    }
                    if (adNum1 >= 11) {
                        AppApplication.report("reward_11");
                    }
                    if (adNum1 >= 12) {
                        AppApplication.report("reward_12");
                    }
                    if (adNum1 >= 13) {
                        AppApplication.report("reward_13");
                    }
                    if (adNum1 >= 14) {
                        AppApplication.report("reward_14");
                    }
                    if (adNum1 >= 15) {
                        AppApplication.report("reward_15");
                    }
                    if (adNum1 >= 16) {
                        AppApplication.report("reward_16");
                    }
                    if (adNum1 >= 17) {
                        AppApplication.report("reward_17");
                    }
                    if (adNum1 >= 18) {
                        AppApplication.report("reward_18");
                    }
                    if (adNum1 >= 19) {
                        AppApplication.report("reward_19");
                    }
                    if (adNum1 >= 20) {
                        AppApplication.report("reward_20");
                    }
                }
            });
            mNXRewardAD.show(null);
        });
    }

    public static void showNXInterstitialAD(String type) {
        LOG.D(TAG, "showNXInterstitialAD:type-" + type);
        ThreadPool.runOnUi(() -> {
            // Each call builds a new interstitial, stores it in mNXInterstitialAD for destroy, and
            // fills and shows it in the same runnable. No listener is set, so nothing is sent back
            // to Unity.
            mNXInterstitialAD = new BigWinAD(mActivity, "YOUR_INTERSTITIAL_AD_ID", UIUtils.getScreenWidthDp(mActivity));
            mNXInterstitialAD.fill();
            mNXInterstitialAD.show(null);
        });
    }

    public static String isRewardCached(String type) {
        // When AdLoader is preferred this answers "true" without checking any loaded ad, because
        // that path loads at show time. Otherwise it reports cache() of the BigWinAD reward, or
        // "false" when none exists.
        if (RemoteManager.getInstance(mActivity).isShuaBaoFirst("reward")) {
            return "true";
        } else {
            if (mNXRewardAD != null) {
                LOG.D(TAG, "isRewardCached:type-" + type + "==================" + String.valueOf(mNXRewardAD.cache()));
                return String.valueOf(mNXRewardAD.cache());
            }
            LOG.D(TAG, "isRewardCached:type-" + type + "==================false (no ad）");
            return String.valueOf(false);
        }
    }

    public static String isFullScreenCache(String type) {
        LOG.D(TAG, "isRewardCached:type-" + type + "==================");
        // Answers "false" when no full-screen ad has been filled yet or the last one was released
        // by its close or failure callback.
        if (mNXFullScreenVideoAD != null) {
            return String.valueOf(mNXFullScreenVideoAD.cache());
        }
        return String.valueOf(false);
    }

    public static void showFullScreenVideo(String view) {
        LOG.D(TAG, "showFullScreenVideo:type-" + view);
        // Starts a BigWinAD fill before the source is chosen, so that it can serve as the fallback
        // below.
        if (mNXFullScreenVideoAD == null) {
            fillFullScreenVideo(view);
        }
        ThreadPool.runOnUi(() -> {
            // Counts every full-screen request in preferences before a source is chosen.
            SharedPreferencesUtil.setParam(mActivity, "fullscreensb_interval",
                    (int) SharedPreferencesUtil.getParam(mActivity, "fullscreensb_interval", 0) + 1);
            // An AdLoader stream ad goes first when RemoteManager prefers it and today's cap
            // allows it.
            if (RemoteManager.getInstance(mActivity).isShuaBaoFirst("fullscreen") && checkSB("fullscreen")) {
                Report.send(mActivity, "sb_fullscreen_load");
                LOG.D("shuabaoRemote", "shuabao fullscreenad 展示");
                AdLoader.loadStreamAd(mActivity, "YOUR_STREAM_AD_SLOT_ID", new StreamAdListener() {
                    @Override
                    public void onAdLoadFail(int code, String msg) {
                        LOG.D("shuabao_fullScreen", "onAdLoadFail:" + msg);
                        // If the stream ad fails, the BigWinAD is shown only when one exists;
                        // otherwise nothing is shown.
                        if (mNXFullScreenVideoAD == null)
                            return;
                        mNXFullScreenVideoAD.show(null);
                    }

                    @Override
                    public void onAdLoaded(StreamAdData data) {
                        Report.send(mActivity, "sb_fullscreen_fill");
                        // The loaded data reaches FullScreenAD only through the static
                        // streamAdData field, since the activity is started with a plain Intent
                        // that has no extras.
                        streamAdData = data;
                        LOG.D("shuabao_fullScreen", "time:" + streamAdData.t());
                        mActivity.startActivity(new Intent(mActivity, FullScreenAD.class));
                    }
                });
            } else {
                if (mNXFullScreenVideoAD == null) {
                    // In this branch, whenever checkSB passes the remote preference must be off,
                    // so with no BigWinAD ready a stream ad is tried whenever today's cap allows
                    // it. The method returns afterwards either way.
                    if (checkSB("fullscreen") && !RemoteManager.getInstance(mActivity).isShuaBaoFirst("fullscreen")) {
                        Report.send(mActivity, "sb_fullscreen_load");
                        LOG.D("shuabaoRemote", "shuabao fullscreenad 展示");
                        AdLoader.loadStreamAd(mActivity, "YOUR_STREAM_AD_SLOT_ID", new StreamAdListener() {
                            @Override
                            public void onAdLoadFail(int code, String msg) {
                                LOG.D("shuabao_fullScreen", "onAdLoadFail:" + msg);
                            }

                            @Override
                            public void onAdLoaded(StreamAdData data) {
                                Report.send(mActivity, "sb_fullscreen_fill");
                                streamAdData = data;
                                LOG.D("shuabao_fullScreen", "time:" + streamAdData.t());
                                mActivity.startActivity(new Intent(mActivity, FullScreenAD.class));
                            }
                        });
                    }
                    return;
                }
                // A BigWinAD that already exists is shown directly.
                mNXFullScreenVideoAD.show(null);
            }
        });
    }

    private static boolean checkSB(String type) {
        // Daily cap check. When the midnight timestamp of today differs from sb_time, a new day
        // has begun, so both daily show counts are reset to 0 before comparing.
        long now_time = Utils.getZeroClockTimestamp(System.currentTimeMillis());
        long per_time = (long) SharedPreferencesUtil.getParam(mActivity, "sb_time", 0l);
        if (now_time != per_time) {
            SharedPreferencesUtil.setParam(mActivity, "sb_time", Utils.getZeroClockTimestamp(System.currentTimeMillis()));
            SharedPreferencesUtil.setParam(mActivity, "fullscreensb_show", 0);
            SharedPreferencesUtil.setParam(mActivity, "rewardsb_show", 0);
        }

        LOG.D("shuabaoRemote", type + "远程次数：" + RemoteManager.getInstance(mActivity).ShuaBaoShowTime(type) + ",当前以展示次数：" + SharedPreferencesUtil.getParam(mActivity, type + "sb_show", 0));
        // The key is type plus "sb_show", so "reward" reads rewardsb_show. With a remote cap of 3,
        // two shows today gives true and three gives false; a cap of 0 gives false.
        if (RemoteManager.getInstance(mActivity).ShuaBaoShowTime(type) > (int) SharedPreferencesUtil.getParam(mActivity, type + "sb_show", 0)) {
            LOG.D(TAG, "checkSB " + type + " true");
            return true;
        } else {
            LOG.D(TAG, "checkSB " + type + " false");
            return false;
        }
    }

    /**
     * 广告填充(Banner)-主界面
     *
     * @param type
     */
    public static void showBannerAD(String type) {
        LOG.D(TAG, "showBannerAD type----" + type);
        mActivity.runOnUiThread(() -> {
            // Each call builds a new banner 70 high at full screen width and shows it in
            // banner_container. The container is made visible only once the ad reports a
            // successful load.
            mNXBannerAD = new BigWinAD(mActivity, "YOUR_BANNER_AD_ID", UIUtils.getScreenWidthDp(mActivity), 70);
            mNXBannerAD.setADListener(new ADListener() {
                @Override
                public void onLoadSuss() {
                    mActivity.findViewById(R.id.banner_container).setVisibility(View.VISIBLE);
                }

                @Override
                public void onShowFailed(String reason) {
                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClose() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onReward() {

                }
            });
            mNXBannerAD.fill();
            mNXBannerAD.show((ViewGroup) mActivity.findViewById(R.id.banner_container));
        });
    }

    /**
     * 销毁广告
     *
     * @param type
     */
    public static void destoryBannerAD(String type) {
        LOG.D(TAG, "destoryBannerAD type----" + type);
        // Destroys and empties the container only when a banner was ever created; the field keeps
        // its reference afterwards.
        mActivity.runOnUiThread(() -> {
            if (mNXBannerAD != null) {
                mNXBannerAD.destroy();
                ViewGroup container = mActivity.findViewById(R.id.banner_container);
                container.removeAllViews();
            }
        });
    }

    public static void fillExpressAD(String type) {
        LOG.D(TAG, "fillExpressAD type----" + type);
        // Starts a load only when no express ad is ready for the slot. Load errors are ignored, so
        // a later showExpressAD simply calls this again.
        if (!AdManager.b().isAdReady("YOUR_EXPRESS_AD_ID")) {
            LOG.D(TAG, "我真的在缓存了哇");
            AdRequest.Builder xhBuilder = new AdRequest.Builder();
            // The screen width in dp is truncated to an int for the request.
            xhBuilder.d((int) UIUtils.getScreenWidthDp(mActivity));
            xhBuilder.c(285);
            xhBuilder.e("YOUR_EXPRESS_AD_ID");
            xhBuilder.b(3);
            AdRequest request = xhBuilder.a();
            AdManager.b().loadAd(mActivity, request, new ExpressAdLoadListener() {
                @Override
                public void onError(String s) {
                }

                @Override
                public void onAdLoaded(String s) {
                    LOG.D(TAG, "缓存广告成功了");
                }
            });
        }
    }

    /**
     * 广告填充(Express)-主界面
     *
     * @param type
     */
    public static void showExpressAD(String type) {
        LOG.D(TAG, "showExpressAD type----" + type);
        mActivity.runOnUiThread(() -> {
            // If an ad is ready, the container is made visible and the ad is placed in it.
            // Otherwise this call only starts a load and shows nothing, so Unity has to call
            // again.
            if (AdManager.b().isAdReady("YOUR_EXPRESS_AD_ID")) {
                LOG.D(TAG, "我应该展示广告了");
                mActivity.findViewById(R.id.express_layout).setVisibility(View.VISIBLE);
                AdManager.b().showAd(mActivity, (ViewGroup) mActivity.findViewById(R.id.express_layout), "YOUR_EXPRESS_AD_ID", null);
            } else {
                LOG.D(TAG, "我应该去缓存广告了");
                fillExpressAD(type);
            }
        });
    }

    /**
     * 销毁广告
     *
     * @param type
     */
    public static void destoryExpressAD(String type) {
        LOG.D(TAG, "destoryExpressAD type----" + type);
        mActivity.runOnUiThread(() -> {
            // Hides and empties the express container, then starts loading the next express ad at
            // once so a later show can be served.
            mActivity.findViewById(R.id.express_layout).setVisibility(View.GONE);
            if (mNXExpressAD != null) {
                mNXExpressAD.destroy();
            }
            ViewGroup container = mActivity.findViewById(R.id.express_layout);
            container.removeAllViews();
            fillExpressAD(type);
        });
    }

    /**
     * 广告填充(FullScreen)
     *
     * @param type
     */
    public static void fillFullScreenVideo(String type) {
        LOG.D(TAG, "fillFullScreenVideo:type-" + type);
        // Returns at once when a full-screen ad already exists, so repeated calls do not replace a
        // loaded ad.
        if (mNXFullScreenVideoAD != null) {
            return;
        }
        ThreadPool.runOnUi(() -> {
            mNXFullScreenVideoAD = new BigWinAD(mActivity, "YOUR_FULLSCREEN_AD_ID", UIUtils.getScreenWidthDp(mActivity));
            mNXFullScreenVideoAD.setADListener(new ADListener() {
                @Override
                public void onLoadSuss() {

                }

                @Override
                public void onAdShow() {

                }

                // Close and show failure both destroy and clear the field, so the next
                // showFullScreenVideo or fill builds a fresh ad.
                @Override
                public void onAdClose() {
                    if (mNXFullScreenVideoAD != null) {
                        mNXFullScreenVideoAD.destroy();
                    }
                    mNXFullScreenVideoAD = null;
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onReward() {

                }

                @Override
                public void onShowFailed(String reason) {
                    if (mNXFullScreenVideoAD != null) {
                        mNXFullScreenVideoAD.destroy();
                    }
                    mNXFullScreenVideoAD = null;
                }
            });
            mNXFullScreenVideoAD.fill();
        });
    }

    public static void fillNXRewardAD(String type) {
        // The public entry follows the remote preference. showNXReward calls the private overload
        // with false instead, to force a BigWinAD.
        fillNXRewardAD(type, RemoteManager.getInstance(mActivity).isShuaBaoFirst("reward"));
    }

    /**
     * 广告填充(reward)
     *
     * @param type
     */
    private static void fillNXRewardAD(String type, boolean shuaBaoFirst) {
        LOG.D(TAG, "fillNXRewardAD:type-" + type);
        // Nothing is filled when AdLoader is preferred, because that path loads its reward at show
        // time.
        if (shuaBaoFirst)
            return;
        if (mNXRewardAD != null) {
            return;
        }
        ThreadPool.runOnUi(() -> {
            mNXRewardAD = new BigWinAD(mActivity, "YOUR_REWARD_AD_ID", UIUtils.getScreenWidthDp(mActivity));
            mNXRewardAD.setADListener(new ADListener() {
                @Override
                public void onLoadSuss() {
                }

                @Override
                public void onShowFailed(String reason) {

                    // A failed ad is released and the field cleared so that the next fill or show
                    // starts over; a toast appears only when there is no network.
                    if (mNXRewardAD != null) {
                        mNXRewardAD.destroy();
                    }
                    mNXRewardAD = null;
                    if (!isConnectInternet(mActivity)) {
                        Toast.makeText(mActivity, "网络断开，请重新连接网络", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onAdShow() {
                    // Same cumulative reward_count milestones as the other reward paths.
                    int adNum1 = (int) SharedPreferencesUtil.getParam(AppApplication.sAppContext, "reward_count", 0) + 1;
                    SharedPreferencesUtil.setParam(AppApplication.sAppContext, "reward_count", adNum1);
                    if (adNum1 >= 1) {
                        AppApplication.report("reward_1");
                    }
                    if (adNum1 >= 2) {
                        AppApplication.report("reward_2");
                    }
                    if (adNum1 >= 3) {
                        AppApplication.report("reward_3");
                    }
                    if (adNum1 >= 4) {
                        AppApplication.report("reward_4");
                    }
                    if (adNum1 >= 5) {
                        AppApplication.report("reward_5");
                    }
                    if (adNum1 >= 6) {
                        AppApplication.report("reward_6");
                    }
                    if (adNum1 >= 7) {
                        AppApplication.report("reward_7");
                    }
                    if (adNum1 >= 8) {
                        AppApplication.report("reward_8");
                    }
                    if (adNum1 >= 9) {
                        AppApplication.report("reward_9");
                    }
                    if (adNum1 >= 10) {
                        AppApplication.report("reward_10");
                    }
                    if (adNum1 >= 11) {
                        AppApplication.report("reward_11");
                    }
                    if (adNum1 >= 12) {
                        AppApplication.report("reward_12");
                    }
                    if (adNum1 >= 13) {
                        AppApplication.report("reward_13");
                    }
                    if (adNum1 >= 14) {
                        AppApplication.report("reward_14");
                    }
                    if (adNum1 >= 15) {
                        AppApplication.report("reward_15");
                    }
                    if (adNum1 >= 16) {
                        AppApplication.report("reward_16");
                    }
                    if (adNum1 >= 17) {
                        AppApplication.report("reward_17");
                    }
                    if (adNum1 >= 18) {
                        AppApplication.report("reward_18");
                    }
                    if (adNum1 >= 19) {
                        AppApplication.report("reward_19");
                    }
                    if (adNum1 >= 20) {
                        AppApplication.report("reward_20");
                    }
                }

                @Override
                public void onAdClose() {

                    // Closing releases the ad so that the next fill creates a new one.
                    if (mNXRewardAD != null) {
                        mNXRewardAD.destroy();
                    }
                    mNXRewardAD = null;
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onReward() {

                }
            });
            mNXRewardAD.fill();
        });
    }

    /**
     * 开始界面
     */
    public static void openGame() {
        // Guarded by hasOpen, so only the first call does anything in a process.
        if (!hasOpen) {
            hasOpen = true;
            LOG.D(TAG, "openGame");
            ThreadPool.runOnUi(() -> {
                Intent intent = new Intent();
                // Sends a broadcast with the custom action "openGame" from the UI thread.
                intent.setAction("openGame");
                mActivity.sendBroadcast(intent);
            });
            JSONObject content = new JSONObject();
            try {
                content.put("openGame", "the game is start");
            } catch (JSONException e) {
            }
            // The event name open_game and the JSON payload are handed to StatsHelper on the
            // calling thread.
            StatsHelper.s("open_game", content);
        }
    }

    /**
     * 返回
     */
    public static void onBackPressed() {
        LOG.D(TAG, "Unity onBackPressed");
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Unity hands the back key to the native exit dialog, which must be shown on the
                // UI thread.
                DialogUtils.getInstance().showExitDialog(mActivity);
            }
        });
    }

    /**
     * 打开隐私政策
     */
    public static void startP() {
        LOG.D(TAG, "startP");
        // Opens the privacy page through startURL in whatever app handles web links.
        startURL("http://share.agreement-host.example/agreement/com.zendeto.best.player.game/privacy.html");
    }

    /**
     * 打开用户政策
     */
    public static void startU() {
        LOG.D(TAG, "startU");
        // Opens the terms page through startURL, in the same way as startP.
        startURL("http://share.agreement-host.example/agreement/com.zendeto.best.player.game/tos.html");

    }

    private static void startURL(String url) {
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // This action string is the value of Intent.ACTION_VIEW, so the system chooses an
                // app that can display the URL.
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * 打开图片选择
     */
    public static void startPicChoose() {
        LOG.D(TAG, "startPicChoose");
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Opens the picture chooser with no extras; the overload below adds a share code.
                Intent intent = new Intent(mActivity, PicChooseActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    public static void startPicChoose(String code) {
        LOG.D(TAG, "startPicChoose");
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, PicChooseActivity.class);
                // The code goes under SHARE_CODE for PicChooseActivity to read.
                intent.putExtra(SHARE_CODE, code);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * activity生命周期，OnPause
     */
    public static void unityOnPause() {
        LOG.D(TAG, "unityOnPause");
        // Forwards the pause to the scene object StarGameMainView, with the method name also used
        // as the argument.
        UnityPlayer.UnitySendMessage("StarGameMainView", "onPause", "onPause");
    }

    /**
     * activity生命周期，OnResume
     */
    public static void unityOnResume() {
        LOG.D(TAG, "unityOnResume");
        UnityPlayer.UnitySendMessage("StarGameMainView", "onResume", "onResume");
    }

    /**
     * 返回键交给Unity处理
     */
    public static void UnityBackPressed(String type) {
        LOG.D(TAG, "UnityBackPressed");
        // Forwards the back key to StarGameMainView and passes the caller's type string through
        // unchanged.
        UnityPlayer.UnitySendMessage("StarGameMainView", "onBackPressed", type);
    }

    public static void onWeChatLoginCallback(String type) {
        LOG.D(TAG, "onWeChatLoginCallback: " + type);
        // Passes the login result string to the MoneyManager object.
        UnityPlayer.UnitySendMessage("MoneyManager", "onWeChatLoginCallback", type);
    }

    public static void onCashWithdrawalCallback() {
        LOG.D(TAG, "onCashWithdrawalCallback");
        // Targets the object saved by the last cashWithdrawal call, then clears it so that the
        // name is used only once.
        UnityPlayer.UnitySendMessage(cashWithdrawalObject, "onCashWithdrawalCallback", "onCashWithdrawalCallback");
        cashWithdrawalObject = null;
    }

    public static void onExpressADLoadFailed(String type) {
        LOG.D(TAG, "onExpressADLoadFailed  type-----" + type);
        // The type argument is the name of the Unity object that receives the failure.
        UnityPlayer.UnitySendMessage(type, "onExpressADLoadFailed", "onExpressADLoadFailed");
    }

    public static void ExitReport() {
        // For example, four stages and two ad views send "time" 2 for Per_active_adview and 4 for
        // Per_active_stage. Both counters are then zeroed, so the next report counts only new
        // activity.
        LOG.D(TAG, "ExitReport");
        Map adViewParams = new HashMap<>();
        Map stageParams = new HashMap<>();
        adViewParams.put("time", Per_active_adview);
        stageParams.put("time", Per_active_stage);
        Report.sendNormal(mActivity, "Per_active_adview", adViewParams);
        Report.sendNormal(mActivity, "Per_active_stage", stageParams);
        Per_active_stage = 0;
        Per_active_adview = 0;
    }

    public static void setPerActiveStage() {
        LOG.D(TAG, "setPerActiveStage");
        Per_active_stage++;
    }

    public static void setPerActiveAdView() {
        LOG.D(TAG, "setPerActiveAdView");
        Per_active_adview++;
    }

    public static void AddADCount() {
        // Tells the TaskEntry object to count one more ad.
        UnityPlayer.UnitySendMessage("TaskEntry", "AddADCount", "AddADCount");
    }

    public static void dialogCallBack(String objectView, String type) {
        LOG.D(TAG, "dialogCallBack----------job:" + objectView);
        // objectView names the receiving object, and type is passed on as the dialog result.
        UnityPlayer.UnitySendMessage(objectView, "dialogCallBack", type);
    }


    public static void Vibrate(String type) {
        // type is a duration in milliseconds written as a decimal string, e.g. "50". It is parsed
        // first in this log line, so a non-numeric value throws NumberFormatException before any
        // vibration.
        LOG.D(TAG, "Vibrate:" + Integer.valueOf(type));
        Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // 以毫秒为单位
        v.vibrate(Integer.valueOf(type));
    }

    //提现弹窗的弹出，以及传递数据给页面
    public static void cashWithdrawal(String objectView, boolean canExchange, double num) {
        LOG.D(TAG, "cashWithdrawal = " + canExchange + ", num = " + num);
        // Saved so that onCashWithdrawalCallback can later answer the same object.
        cashWithdrawalObject = objectView;
        try {
            if (UnityRequest.isConnectInternet(mActivity)) {
                if (canExchange) {
                    // When exchange is allowed, the SDK task is completed with a count of 1 first.
                    // The withdrawal screen opens on success and on failure alike, with the same
                    // num and can extras.
                    CoinSDK.getInstance().finshTask(CoinSDK.getInstance().getTaskInfo("YOUR_CASH_TASK_ID"), 1, new TaskListener() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new Intent(mActivity, CoinMoneyActivity.class);
                            intent.putExtra("num", num);
                            intent.putExtra("can", canExchange);
                            mActivity.startActivity(intent);
                        }

                        @Override
                        public void onFailure(String s) {
                            Intent intent = new Intent(mActivity, CoinMoneyActivity.class);
                            intent.putExtra("num", num);
                            intent.putExtra("can", canExchange);
                            mActivity.startActivity(intent);
                        }
                    });
                } else {
                    // When exchange is not allowed, the withdrawal screen opens at once, with can
                    // false so the screen is told.
                    Intent intent = new Intent(mActivity, CoinMoneyActivity.class);
                    intent.putExtra("num", num);
                    intent.putExtra("can", canExchange);
                    mActivity.startActivity(intent);
                }
            } else {
                Toast.makeText(mActivity, "网络断开，请重新连接网络", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception thrown while calling the SDK here is handled as an expired login: a
            // toast is shown, the SDK's wxlogin flag is cleared, and WXActivity opens to log in
            // again.
            Toast.makeText(mActivity, "登录过期", Toast.LENGTH_LONG).show();
            com.ixdazo.app.sdk.coinsdk.Utils.SharedPreferencesUtil.setParam(mActivity, "wxlogin", Boolean.FALSE);
            mActivity.startActivity(new Intent(mActivity, WXActivity.class));
            e.printStackTrace();
        }
    }


    private static boolean isConnectInternet(Context context) {
        // Returns false when there is no active network; otherwise it returns what
        // NetworkInfo.isAvailable reports.
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo != null) {
            flag = networkinfo.isAvailable();
        }

        return flag;
    }

    public static void startWeChatLogin() {
        // Opens the SDK login screen directly, with no extras.
        mActivity.startActivity(new Intent(mActivity, WXActivity.class));
    }

    public static long getExchangeRate() {
        // Returns 0 when the SDK throws SDKErrorException, so Unity cannot tell a failure from a
        // zero rate.
        long rate = 0;
        try {
            rate = CoinSDK.getInstance().getExchangeRate();
        } catch (SDKErrorException e) {
            e.printStackTrace();
        }
        return rate;
    }


    public static String getRemoteUrl() {
        // Returns the host URL kept by RemoteManager's remote configuration.
        return RemoteManager.getInstance(mActivity).getHostUrl();
    }

    public static void savePicChoose(String type) {
        LOG.D(TAG, "savePicChoose");
        // Sends the caller's type string to the EventSystem object.
        UnityPlayer.UnitySendMessage("EventSystem", "savePicChoose", type);
    }

    /**
     * An empty input does nothing. Inputs with 1, 2 or 5 fields build the share image, and 3 or 4
     * fields are ignored. For example, "0,3,1,2,5" calls setInfo(3, {1,2,5}). The image is built
     * and saved on the calling thread before the share intent is posted; an image that cannot be
     * written is not shared.
     */
    public static void shareGame(String type) {
        LOG.D(TAG, "shareGame type:" + type);
        if (type.isEmpty())
            return;
        ShareView shareView = new ShareView(mActivity);
        String[] obj = type.split(",");
        //shareType,starType,success,mul,levlType
        if (obj.length == 5) {
            int levlType[] = new int[]{Integer.valueOf(obj[2]), Integer.valueOf(obj[3]), Integer.valueOf(obj[4])};
            shareView.setInfo(Integer.valueOf(obj[1]), levlType);
        } else if (obj.length == 2) {
            shareView.setInfo(Integer.valueOf(obj[1]));
        } else if (obj.length == 1) {
            // A single field passes the whole input string to setInfo(String).
            shareView.setInfo(type);
        } else {
            return;
        }
        // Builds and saves the image on the calling thread; a null path means the save failed.
        String filePath = shareView.saveImage(shareView.createImage());
        if (filePath == null)
            return;
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //如果是7.0以上版本
                    uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", new File(filePath));
                } else {
                    uri = Uri.fromFile(new File(filePath));
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The grant flags let the app the user chooses open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                // Always shows the system chooser instead of opening one default app.
                mActivity.startActivity(Intent.createChooser(shareIntent, "分享到"));
            }
        });

    }


    public static void destroy() {
        // Releases the reward, express, full-screen and interstitial ads without nulling the
        // fields; the banner is released by destoryBannerAD.
        LOG.D(TAG, "destroy");
        if (mNXRewardAD != null)
            mNXRewardAD.destroy();
        if (mNXExpressAD != null)
            mNXExpressAD.destroy();
        if (mNXFullScreenVideoAD != null)
            mNXFullScreenVideoAD.destroy();
        if (mNXInterstitialAD != null)
            mNXInterstitialAD.destroy();
    }

    /**
     * Set to true by reward callbacks during a showing and read when that ad closes. The show
     * paths reset it before each new ad.
     */
    public static boolean complete = false;

    /**
     * objectView is the Unity object that receives the result. type is the status, such as "suss",
     * "false", "no ad shuabao" or "no ad bigwin" plus a reason.
     */
    public static void VideoCallback(String objectView, String type) {
        LOG.D(TAG, "VideoCallback----------type:" + objectView + ",status:" + type);
        UnityPlayer.UnitySendMessage(objectView, "VideoCallback", type);
    }

    /**
     * Latest stream ad loaded by showFullScreenVideo, stored here just before FullScreenAD is
     * started.
     */
    public static StreamAdData streamAdData;
    public static boolean canShow = false;
    /**
     * Set to true when an AdLoader reward is shown, and cleared by showNXReward.
     */
    public static boolean streamFlag = false;
}
