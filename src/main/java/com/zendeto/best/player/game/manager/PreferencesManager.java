package com.zendeto.best.player.game.manager;

import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;

/**
 * The shell's view of the coin SDK's preferences ("coin_global_config"): the first start time is
 * the same value as CoinPreferencesManager's. Usable once CoinSDK.init has run.
 */
public class PreferencesManager {

    private static final PreferencesManager sInstance = new PreferencesManager();

    private PreferencesManager() {
    }

    public static PreferencesManager getInstance() {
        return sInstance;
    }

    public long getFirstStartTime() {
        return CoinPreferencesManager.getInstance().getFirstStartTime();
    }

    public void setFirstStartTime(long time) {
        CoinPreferencesManager.getInstance().setFirstStartTime(time);
    }
}
