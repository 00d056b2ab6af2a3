package com.ixdazo.app.sdk.coinsdk.Fragment;

import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.amount;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.balance;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.drawn;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.open;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.shown;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.text;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.watchAd;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Dialog.RedDialog;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.config.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.TestSupport;

/** Game 1, the treasure dig. */
@RunWith(RobolectricTestRunner.class)
public class TreasureFragmentTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** A hammer hit on the server's red-packet draw opens the red packet; its reward ad credits it. */
    @Test
    public void hammerRevealsTheRedPacketDrawAndItsAdCreditsIt() {
        Game game = drawn(GameConfig.GAME2_TASK, GameConfig.GAME2_CODE[2]);
        View root = open(1).get().getWindow().getDecorView();
        TestSupport.until(() -> root.findViewById(R.id.splash).getVisibility() == View.GONE);
        assertEquals("今日剩余次数 10 次", text(root, R.id.t_num));

        root.findViewById(R.id.t_hammer_btn).performClick();
        RedDialog red = shown(RedDialog.class);
        assertEquals(game.amount, amount(red, R.id.welcome_description));
        red.findViewById(R.id.red_button).performClick();
        watchAd();
        TestSupport.until(() -> "今日剩余次数 9 次".equals(text(root, R.id.t_num)));
        assertEquals(game.amount, balance());
    }
}
