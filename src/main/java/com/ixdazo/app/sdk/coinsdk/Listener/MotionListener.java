/*
 * A single no-argument callback, sendMessage, for the implementer to react to.
 */
package com.ixdazo.app.sdk.coinsdk.Listener;

public interface MotionListener {
    void sendMessage();
}
