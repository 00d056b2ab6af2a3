/*
 * Callback reporting on success whether binding exists, or an error string on failure.
 */
package com.ixdazo.app.sdk.coinsdk.Listener;

public interface PhoneListener {
    void onSuccess(boolean isBinding);
    void onFailure(String error);
}
