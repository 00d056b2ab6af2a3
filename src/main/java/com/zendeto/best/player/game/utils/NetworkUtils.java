package com.zendeto.best.player.game.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * Answers a connectivity broadcast: without a network the network dialog shows, once the
     * network is back it is cancelled.
     */
    public static void showNetDialog(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isAvailable();
        LOG.D(TAG, "showNetDialog:" + intent.getAction() + ",connected:" + connected);
        if (connected) {
            DialogUtils.getInstance().cancelNetWorkDialog();
        } else {
            DialogUtils.getInstance().showNetWorkDialog(context);
        }
    }
}
