/*
 * Callback receiving days, score and coin values on success, or an error message.
 */
package com.ixdazo.app.sdk.coinsdk.Listener;

public interface CheckListener {
    void onSuccess(int days,int score,int coin);
    void onFailure(String error);
}
