package com.ixdazo.app.sdk.coinsdk.Fragment;

import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.balance;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.drawn;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.gameTask;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.open;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.text;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.watchAd;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.config.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/** Game 4, the golden eggs. */
@RunWith(RobolectricTestRunner.class)
public class DigFragmentTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** Smashing an egg on the "no prize" draw plays the full-screen ad and uses the play; a smashed egg stays smashed. */
    @Test
    public void smashedEggRevealsTheNoPrizeDrawAndCannotBeSmashedAgain() {
        drawn(GameConfig.GAME5_TASK, GameConfig.GAME5_CODE[0]);
        View root = open(4).get().getWindow().getDecorView();
        TestSupport.until(() -> root.findViewById(R.id.splash).getVisibility() == View.GONE);
        assertEquals("— 今日剩余 10 次 —", text(root, R.id.egg_num));

        root.findViewById(R.id.egg_5).performClick();
        watchAd();
        assertEquals("没有奖品，再砸一次", ShadowToast.getTextOfLatestToast());
        TestSupport.until(() -> "— 今日剩余 9 次 —".equals(text(root, R.id.egg_num)));
        assertEquals(9, gameTask(GameConfig.GAME5_TASK).time);
        assertEquals(0, balance());

        TestSupport.idle(1000);
        root.findViewById(R.id.egg_5).performClick();
        assertEquals("这个金蛋已经被砸了!", ShadowToast.getTextOfLatestToast());
    }
}
