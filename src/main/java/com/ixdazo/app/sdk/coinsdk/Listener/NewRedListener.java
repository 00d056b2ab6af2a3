/*
 * Callback delivering a money amount and a logo string, an error, or a goPermission call.
 */
package com.ixdazo.app.sdk.coinsdk.Listener;

public interface NewRedListener {
    void onSuccess(long money,String logo);
    void onFailure(String error);
    void goPermission();
}
