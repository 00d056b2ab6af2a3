/*
 * Callback with a position-taking Do action and a separate no-argument permission hook.
 */
package com.ixdazo.app.sdk.coinsdk.Listener;

public interface FragmentListener {
    void Do(int position);
    void permission();
}
