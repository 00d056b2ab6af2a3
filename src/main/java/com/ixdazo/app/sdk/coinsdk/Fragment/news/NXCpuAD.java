package com.ixdazo.app.sdk.coinsdk.Fragment.news;

/**
 * The news feed of the coin ring screen: the default tab of DUNativeCpuTabFragment, reloaded
 * from the network when the screen comes back into view.
 */
public class NXCpuAD extends DUNativeCpuTabFragment {

    public void reload() {
        reload(true);
    }
}
