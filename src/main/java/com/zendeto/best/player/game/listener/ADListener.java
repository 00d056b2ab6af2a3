package com.zendeto.best.player.game.listener;

/**
 * The shell's name for the coin SDK's ad listener (load, show or show failure, click, reward,
 * close), so the shell's ads take either.
 */
public interface ADListener extends com.ixdazo.app.sdk.coinsdk.Listener.ADListener {
}
