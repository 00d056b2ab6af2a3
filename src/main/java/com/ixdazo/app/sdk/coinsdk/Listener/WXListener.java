/*
 * Callback signalling plain success, or failure with an error string.
 */
package com.ixdazo.app.sdk.coinsdk.Listener;

public interface WXListener {
    void onSuccess();
    void onFailure(String error);
}
