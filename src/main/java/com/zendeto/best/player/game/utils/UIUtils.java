package com.zendeto.best.player.game.utils;

import com.ixdazo.app.sdk.coinsdk.Utils.UiUtils;

/**
 * The shell's name for the coin SDK's screen helpers.
 */
public class UIUtils extends UiUtils {
}
