package com.zendeto.best.player.game.thread;

/**
 * The shell's name for the coin SDK's thread pool: one main-thread handler and one worker pool
 * for the whole app.
 */
public class ThreadPool extends com.ixdazo.app.sdk.coinsdk.thread.ThreadPool {
}
