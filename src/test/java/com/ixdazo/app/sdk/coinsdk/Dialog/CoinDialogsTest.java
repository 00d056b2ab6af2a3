package com.ixdazo.app.sdk.coinsdk.Dialog;

import static com.ixdazo.app.sdk.coinsdk.UI.CoinMainActivityTest.dialog;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinMainActivityTest.login;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinMainActivityTest.onWorker;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomGameListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivity;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import support.TestSupport;

/** The reward dialogs the games open, by their own rules, in a plain host activity. */
@RunWith(RobolectricTestRunner.class)
public class CoinDialogsTest {
    private Activity host;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void redPacketPaysThroughTheRewardAdAndShowsRedSussDialog() throws Exception {
        long before = login().coin;
        Task wheel = onWorker(() -> CoinVSDK.getInstance().getGameTaskInfo("XS96LAL872"));
        CompletableFuture<Game> drawn = new CompletableFuture<>();
        onWorker(() -> {
            CoinVSDK.getInstance().randomGameTaskStart(wheel, new RandomGameListener() {
                public void onSuccess(Game game) {
                    drawn.complete(game);
                }

                public void onFailure(String error) {
                    drawn.completeExceptionally(new AssertionError(error));
                }
            });
            return null;
        });
        TestSupport.until(drawn::isDone);
        wheel.amount = drawn.get().amount; // as the games copy the draw onto their task
        RedDialog red = new RedDialog(host, wheel, true, 2);
        red.show();
        assertEquals("新人红包" + wheel.amount + "金币，立即领取", text(red, R.id.welcome_description));
        red.findViewById(R.id.red_button).performClick();
        RedSussDialog suss = dialog(RedSussDialog.class); // after the ad's reward and the credit
        assertFalse(red.isShowing());
        assertEquals("恭喜获得" + wheel.amount + "金币", text(suss, R.id.text_Coin));
        assertEquals(before + wheel.amount, login().coin);
        TestSupport.idle(3700);
        suss.findViewById(R.id.double_button).performClick();
        assertFalse(suss.isShowing());
    }

    @Test
    public void gameGuideSendsToAGameWithPlaysLeftAfterItsCountdown() {
        Task dig = new Task();
        dig.task = "WDJK7W17HP";
        dig.time = 3;
        Task egg = new Task();
        egg.task = "FA25KJQUNH";
        GameGuideDialog guide = new GameGuideDialog(host, Arrays.asList(egg, dig), 5);
        guide.show();
        assertEquals("今日的次数用完啦\n去挖宝藏赚金币吧!", text(guide, R.id.text_Coin));
        guide.findViewById(R.id.double_button).performClick(); // locked during the countdown
        assertNull(shadowOf(host).getNextStartedActivity());
        TestSupport.idle(3700);
        assertEquals("去挖宝藏", text(guide, R.id.double_button));
        guide.findViewById(R.id.double_button).performClick();
        Intent game = shadowOf(host).getNextStartedActivity();
        assertEquals(CoinGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("game", -1));
        assertFalse(guide.isShowing());

        GameGuideDialog none = new GameGuideDialog(host, Arrays.asList(egg), 5);
        none.show();
        TestSupport.idle(3700);
        assertEquals("去赚更多金币", text(none, R.id.double_button));
        none.findViewById(R.id.double_button).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void tryAgainAndRulesDialogsClose() {
        TryDialog again = new TryDialog(host);
        again.show();
        assertEquals("差一点哦，再试一次。", text(again, R.id.text_Coin));
        TestSupport.idle(3700);
        assertEquals("继续游戏", text(again, R.id.double_button));
        again.findViewById(R.id.double_button).performClick();
        assertFalse(again.isShowing());
        GameTipDialog rules = new GameTipDialog(host);
        rules.show();
        rules.findViewById(R.id.game_tip_close).performClick();
        assertFalse(rules.isShowing());
    }
}
