package com.zendeto.best.player.game.manager;

import android.content.Context;

/**
 * The shell's name for the coin SDK's ad wrapper.
 */
public class BigWinAD extends com.ixdazo.app.sdk.coinsdk.manager.BigWinAD {

    public BigWinAD(Context context, String adId, float widthDp) {
        super(context, adId, widthDp);
    }

    public BigWinAD(Context context, String adId, float widthDp, float heightDp) {
        super(context, adId, widthDp, heightDp);
    }
}
