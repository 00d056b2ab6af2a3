/*
 * Callback delivering one Game on success, or an error string.
 */
package com.ixdazo.app.sdk.coinsdk.Listener;

import com.ixdazo.app.sdk.coinsdk.Bean.Game;

public interface RandomGameListener {
    void onSuccess(Game game);
    void onFailure(String error);
}
