/*
 * Callbacks for an ad's load, show, show failure, close, reward and click events.
 */
package com.ixdazo.app.sdk.coinsdk.Listener;

public interface ADListener {
    void onLoadSuss();

    void onShowFailed(String error);
    void onAdShow();

    void onAdClose();
    void onReward();

    void onAdClick();
}
