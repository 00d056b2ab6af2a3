package com.ixdazo.app.sdk.coinsdk.config;

import com.nx.game.best.shell.config.AppConfig;

/**
 * Build switches of the coin SDK. DEBUG follows the host app's AppConfig, so both parts log alike.
 */
public class Config {
    public static final boolean DEBUG = AppConfig.DEBUG;
}
