package com.zendeto.best.player.game.config;

/**
 * The shell's name for the coin SDK's build switches (DEBUG from AppConfig).
 */
public class Config extends com.ixdazo.app.sdk.coinsdk.config.Config {
}
