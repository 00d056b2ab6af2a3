package com.ixdazo.app.sdk.coinsdk.Fragment;

import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.amount;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.background;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.balance;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.bg;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.close;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.drawn;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.open;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.played;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.shown;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.text;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.watchAd;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Dialog.AdDialog;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import support.TestSupport;

/** Game 0, the wheel: spins and its four boxes. */
@RunWith(RobolectricTestRunner.class)
public class TurntableFragmentTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    private static View opened() {
        View root = open(0).get().getWindow().getDecorView();
        TestSupport.until(() -> root.findViewById(R.id.splash).getVisibility() == View.GONE);
        return root;
    }

    @Test
    public void spinStopsOnTheDrawnPrizeAndCreditsIt() {
        Game game = drawn(GameConfig.GAME1_TASK, null);
        View root = opened();
        assertEquals("20", text(root, R.id.game1_time_text));

        root.findViewById(R.id.turntable_start_btn).performClick();
        AdDialog dialog = shown(AdDialog.class);
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.text_Coin).contains(String.valueOf(game.amount)));
        int[] stops = {0, -45, -90, -135, 180, 135, 90, 45};
        float off = (root.findViewById(R.id.turntable).getRotation() - stops[Arrays.asList(GameConfig.GAME1_CODE).indexOf(game.code)]) % 360;
        assertTrue("stopped " + off + " degrees off the prize", Math.min(Math.abs(off), 360 - Math.abs(off)) < 2);

        close(dialog);
        TestSupport.idle(3000);
        System.out.println("X " + text(root, R.id.game1_time_text) + " " + org.robolectric.shadows.ShadowDialog.getLatestDialog() + org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        TestSupport.until(() -> "19".equals(text(root, R.id.game1_time_text)));
        assertEquals(game.amount, balance());
    }

    private static int[] boxes(View root) {
        int[] ids = {R.id.box_1, R.id.box_2, R.id.box_3, R.id.box_4};
        int[] state = new int[4];
        for (int i = 0; i < 4; i++) {
            int res = background(root.findViewById(ids[i]));
            state[i] = res == R.mipmap.coin_box_0 ? 0 : res == R.mipmap.coin_box_1 ? 1 : 2;
        }
        return state;
    }

    /** Boxes (0 open, 1 claimed, 2 locked) open at 5, 10, 15 and 20 of the 20 spins; a claim plays a reward ad and credits the box task. */
    @Test
    public void boxesOpenAtEachQuarterOfTheSpinsAndAClaimCreditsTheBoxTask() {
        balance();
        played(GameConfig.GAME1_TASK, 4);
        assertArrayEquals(new int[]{2, 2, 2, 2}, boxes(opened()));
        played(GameConfig.GAME1_TASK, 1);
        View root = opened();
        assertArrayEquals(new int[]{0, 2, 2, 2}, boxes(root));

        long before = balance();
        root.findViewById(R.id.box_1).performClick();
        watchAd();
        AdDialog dialog = shown(AdDialog.class);
        long coins = amount(dialog, R.id.text_Coin);
        close(dialog);
        TestSupport.until(() -> boxes(root)[0] == 1);
        assertEquals(3, bg(() -> CoinVSDK.getInstance().getTaskInfo("VZ2PBOBX")).time);
        assertEquals(before + coins, balance());

        played(GameConfig.GAME1_TASK, 10);
        assertArrayEquals(new int[]{1, 0, 0, 2}, boxes(opened()));
        played(GameConfig.GAME1_TASK, 5);
        assertArrayEquals(new int[]{1, 0, 0, 0}, boxes(opened()));
    }
}
