/*
 * Callback delivering a coin amount as a long, or an error string.
 */
package com.ixdazo.app.sdk.coinsdk.Listener;

public interface RandomListener {
    void onSuccess(long coin);
    void onFailure(String error);
}
