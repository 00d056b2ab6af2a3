package com.zendeto.best.player.game.utils;

/**
 * The shell's name for the coin SDK's log.
 */
public class LOG extends com.ixdazo.app.sdk.coinsdk.Utils.LOG {
}
