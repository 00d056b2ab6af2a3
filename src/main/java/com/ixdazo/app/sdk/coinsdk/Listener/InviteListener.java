/*
 * Callback reporting an integer result on success, or an error string.
 */
package com.ixdazo.app.sdk.coinsdk.Listener;

public interface InviteListener {

    void  onSuccess(int result);
    void  onFailure(String error);
}
