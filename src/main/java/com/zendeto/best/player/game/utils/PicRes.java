/*
 * Holds drawable ids and colours that share one slot index from 0 to 12: two skins of 13 tiles
 * each, one tip image per slot used by both skins, and one ARGB ring colour per slot in
 * mLineColor, so the same slot picks its tile, tip and ring colour.
 */
package com.zendeto.best.player.game.utils;

import com.zendeto.best.player.game.R;

/**
 * The skins' default tiles: Res[skin][slot] (skin = pref "res_fruit", 13 slots), each slot's tip
 * image and the ring colour drawn round a picked picture.
 */
public class PicRes {

    /**
     * The row is the skin and the column the slot; only skins 0 and 1 exist, so any other skin
     * value throws ArrayIndexOutOfBoundsException.
     */
    public static final int[][] Res = {
            {R.drawable.shell_skin0_0, R.drawable.shell_skin0_1, R.drawable.shell_skin0_2, R.drawable.shell_skin0_3,
                    R.drawable.shell_skin0_4, R.drawable.shell_skin0_5, R.drawable.shell_skin0_6, R.drawable.shell_skin0_7,
                    R.drawable.shell_skin0_8, R.drawable.shell_skin0_9, R.drawable.shell_skin0_10, R.drawable.shell_skin0_11,
                    R.drawable.shell_skin0_12},
            {R.drawable.shell_skin1_0, R.drawable.shell_skin1_1, R.drawable.shell_skin1_2, R.drawable.shell_skin1_3,
                    R.drawable.shell_skin1_4, R.drawable.shell_skin1_5, R.drawable.shell_skin1_6, R.drawable.shell_skin1_7,
                    R.drawable.shell_skin1_8, R.drawable.shell_skin1_9, R.drawable.shell_skin1_10, R.drawable.shell_skin1_11,
                    R.drawable.shell_skin1_12}};

    /**
     * Indexed by slot alone, e.g. slot 4 uses shell_tip_4 whichever skin is on.
     */
    public static final int[] Tips = {R.drawable.shell_tip_0, R.drawable.shell_tip_1, R.drawable.shell_tip_2,
            R.drawable.shell_tip_3, R.drawable.shell_tip_4, R.drawable.shell_tip_5, R.drawable.shell_tip_6,
            R.drawable.shell_tip_7, R.drawable.shell_tip_8, R.drawable.shell_tip_9, R.drawable.shell_tip_10,
            R.drawable.shell_tip_11, R.drawable.shell_tip_12};

    /** ARGB */
    public static final int[] mLineColor = {0xFFCC0000, 0xFFCC5E00, 0xFFCCBC00, 0xFF7ECC00, 0xFF1FCC00, 0xFF00CC3F,
            0xFF00CC9D, 0xFF009DCC, 0xFF003FCC, 0xFF1F00CC, 0xFF7E00CC, 0xFFCC00BC, 0xFFCC005E};
}
