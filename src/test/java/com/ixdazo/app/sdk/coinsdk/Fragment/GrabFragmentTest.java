package com.ixdazo.app.sdk.coinsdk.Fragment;

import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.balance;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.close;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.drawn;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.gameTask;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.open;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.shown;
import static com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Dialog.AdDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.TryDialog;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.UI.CoinGameActivity;
import com.ixdazo.app.sdk.coinsdk.config.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import support.TestSupport;

/** Game 3, the claw machine, on a phone-sized screen (its hit window is in pixels). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GrabFragmentTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** The nearest distance in pixels from the clip to a red packet. */
    private static int distance(View root) {
        int[] clip = new int[2];
        int[] packet = new int[2];
        root.findViewById(R.id.clip).getLocationOnScreen(clip);
        int nearest = Integer.MAX_VALUE;
        for (int id : new int[]{R.id.red_One, R.id.red_Two, R.id.red_Three}) {
            root.findViewById(id).getLocationOnScreen(packet);
            nearest = Math.min(nearest, Math.abs(clip[0] - packet[0]));
        }
        return nearest;
    }

    /** A miss opens TryDialog and uses no play; a grab over a packet reveals the coin draw and credits it. */
    @Test
    public void missTriesAgainFreeAndAGrabCreditsTheDraw() {
        Game game = drawn(GameConfig.GAME4_TASK, GameConfig.GAME4_CODE[1]);
        // Back to the claw after another game (the guide's way): the screen's own fragment is used again.
        ActivityController<CoinGameActivity> controller = open(3);
        CoinGameActivity activity = controller.get();
        controller.newIntent(new Intent(activity, CoinGameActivity.class).putExtra("game", 0));
        controller.newIntent(new Intent(activity, CoinGameActivity.class).putExtra("game", 3));
        View root = activity.getWindow().getDecorView();
        TestSupport.until(() -> root.findViewById(R.id.splash).getVisibility() == View.GONE);
        assertEquals("今日剩余次数 20 次", text(root, R.id.grasp_num));

        TestSupport.until(() -> distance(root) > 150);
        root.findViewById(R.id.grasp_btn).performClick();
        TryDialog again = shown(TryDialog.class);
        TestSupport.idle(3700);
        again.findViewById(R.id.close_btn).performClick();
        TestSupport.idle(200);
        assertEquals("今日剩余次数 20 次", text(root, R.id.grasp_num));
        assertEquals(20, gameTask(GameConfig.GAME4_TASK).time);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TryDialog);

        TestSupport.until(() -> distance(root) < 30);
        root.findViewById(R.id.grasp_btn).performClick();
        AdDialog dialog = shown(AdDialog.class);
        close(dialog);
        TestSupport.until(() -> "今日剩余次数 19 次".equals(text(root, R.id.grasp_num)));
        assertEquals(game.amount, balance());
    }
}
