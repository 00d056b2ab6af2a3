package com.zendeto.best.player.game;

import android.app.Application;
import android.content.Context;

import com.ixdazo.app.sdk.coinsdk.CoinSDK;
import com.ixdazo.app.sdk.coinsdk.config.CoinSDKConfig;
import com.zendeto.best.player.game.manager.Report;
import com.zendeto.best.player.game.utils.LOG;

/**
 * The app's Application: sets up the coin SDK and keeps the application context for the reward
 * milestone reports.
 */
public class AppApplication extends Application {
    private static final String TAG = AppApplication.class.getSimpleName();

    public static Context sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        CoinSDK.init(this, new CoinSDKConfig("YOUR_WX_APP_ID", "YOUR_CHANNEL_CODE", "YOUR_SIGN_SECRET", "YOUR_QQ_NUMBER", true));
    }

    /**
     * Reports a reward milestone (SharedPreferencesUtil.REWARD_1..REWARD_20); the callers pass
     * every milestone up to the lifetime reward count on each show.
     */
    public static void report(String event) {
        LOG.D(TAG, "report:" + event);
        Report.send(sAppContext, event);
    }
}
