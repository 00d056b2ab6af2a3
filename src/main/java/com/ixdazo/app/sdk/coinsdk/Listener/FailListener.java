/*
 * A single callback, cancal, that receives an error string.
 */
package com.ixdazo.app.sdk.coinsdk.Listener;

public interface FailListener {
    void cancal(String error);
}
