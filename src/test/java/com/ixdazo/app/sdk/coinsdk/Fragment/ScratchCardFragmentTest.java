package com.ixdazo.app.sdk.coinsdk.Fragment;

import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.background;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.balance;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.drawn;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.gameTask;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.open;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.text;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.watchAd;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.config.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/** Game 2, the scratch card. */
@RunWith(RobolectricTestRunner.class)
public class ScratchCardFragmentTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** Wipes the card in rows of strokes, one gesture per row. */
    private static void scratch(View card) {
        long t = SystemClock.uptimeMillis();
        for (float y = 0; y <= card.getHeight(); y += card.getHeight() / 12f) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            for (float x = 0; x <= card.getWidth(); x += 10) {
                card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, card.getWidth(), y, 0));
        }
    }

    /** The card under the cover shows the "no prize" draw; scratching it plays the full-screen ad, then the play is finished. */
    @Test
    public void scratchingTheNoPrizeDrawPlaysTheAdAndUsesThePlay() {
        drawn(GameConfig.GAME3_TASK, GameConfig.GAME3_CODE[0]);
        View root = open(2).get().getWindow().getDecorView();
        TestSupport.until(() -> background(root.findViewById(R.id.game3_image)) == R.mipmap.coin_game3_image1);
        assertEquals("今天剩余次数20次", text(root, R.id.game3_time_text));

        scratch(root.findViewById(R.id.game3));
        watchAd();
        assertEquals("加油，再刮一次", ShadowToast.getTextOfLatestToast());
        TestSupport.until(() -> "今天剩余次数19次".equals(text(root, R.id.game3_time_text)));
        assertEquals(19, gameTask(GameConfig.GAME3_TASK).time);
        assertEquals(0, balance());
    }
}
