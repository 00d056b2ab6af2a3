package com.ixdazo.app.sdk.coinsdk.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Dialog.AdDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.GameGuideDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.GameTipDialog;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomGameListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.GameConfig;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import support.TestSupport;

/** The mini-games of CoinGameActivity against the rewards and ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CoinGameActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    // ---- helpers ----

    /** Runs a blocking SDK call off the main thread (the SDK refuses the UI thread). */
    public static <T> T bg(Callable<T> call) {
        CompletableFuture<T> f = CompletableFuture.supplyAsync(() -> {
            try {
                return call.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try {
            return f.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static long balance() {
        return bg(() -> CoinVSDK.getInstance().loginUser().coin);
    }

    public static Task gameTask(String code) {
        return bg(() -> CoinVSDK.getInstance().getGameTaskInfo(code));
    }

    /** Starts the game task through the SDK: the server's pending draw, which the screen's own start gets again. */
    public static Game start(Task task) {
        CompletableFuture<Game> f = new CompletableFuture<>();
        bg(() -> {
            CoinVSDK.getInstance().randomGameTaskStart(task, new RandomGameListener() {
                public void onSuccess(Game game) {
                    f.complete(game);
                }

                public void onFailure(String error) {
                    f.completeExceptionally(new AssertionError(error));
                }
            });
            return null;
        });
        return bg(() -> f.get(20, TimeUnit.SECONDS));
    }

    /** A new account whose pending draw of the game is the prize wanted (null: any). */
    public static Game drawn(String taskCode, String prize) {
        for (int i = 0; i < 300; i++) {
            CoinPreferencesManager.getInstance().clear();
            balance();
            Game game = start(gameTask(taskCode));
            if (prize == null || prize.equals(game.code)) {
                return game;
            }
        }
        throw new AssertionError("no draw " + prize);
    }

    /** Plays n rounds of the game through the SDK. */
    public static void played(String taskCode, int n) {
        for (int i = 0; i < n; i++) {
            Task task = gameTask(taskCode);
            start(task);
            CompletableFuture<Void> f = new CompletableFuture<>();
            bg(() -> {
                CoinVSDK.getInstance().finshGameTask(task, 1, new TaskListener() {
                    public void onSuccess() {
                        f.complete(null);
                    }

                    public void onFailure(String error) {
                        f.completeExceptionally(new AssertionError(error));
                    }
                });
                return null;
            });
            bg(() -> f.get(20, TimeUnit.SECONDS));
        }
    }

    public static ActivityController<CoinGameActivity> open(int game) {
        Intent intent = new Intent().putExtra("game", game);
        return Robolectric.buildActivity(CoinGameActivity.class, intent).setup();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static <D extends Dialog> D shown(Class<D> type) {
        TestSupport.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Closes a coin dialog once its close button unlocks: the play's credit at multiple 1. */
    public static void close(Dialog dialog) {
        TestSupport.idle(3700);
        dialog.findViewById(R.id.close_btn).performClick();
        TestSupport.until(() -> !dialog.isShowing());
    }

    /** The ad stand-in's full-screen ad (reward, full-screen): waits for it, lets its 3 s run to the reward, closes it. */
    public static void watchAd() {
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog ad = ShadowDialog.getLatestDialog();
        TestSupport.idle(3100);
        withText(ad.getWindow().getDecorView(), "关闭").performClick();
        TestSupport.idle(100);
    }

    /** The first view under root showing the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The coin amount a dialog's text (by id) shows. */
    public static long amount(Dialog dialog, int id) {
        return Long.parseLong(text(dialog.getWindow().getDecorView(), id).replaceAll("\\D", ""));
    }

    /** The resource a view's background was loaded from. */
    public static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    // ---- the activity ----

    @Test
    public void eachGameOpensWithItsRulesAndBannerAndBackFinishes() {
        balance();
        ActivityController<CoinGameActivity> controller = open(0);
        CoinGameActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        int[] tips = {R.id.game1_tip_image, R.id.game2_tip_image, R.id.game3_tip_image, R.id.rule_Btn, R.id.egg_rule};
        for (int game = 0; game < 5; game++) {
            if (game > 0) {
                controller.newIntent(new Intent(activity, CoinGameActivity.class).putExtra("game", game));
            }
            ViewGroup frame = root.findViewById(R.id.game_frameLayout);
            assertEquals(1, frame.getChildCount());
            int g = game;
            TestSupport.until(() -> frame.findViewById(R.id.splash).getVisibility() == View.GONE);
            ViewGroup banner = root.findViewById(R.id.banner_container);
            TestSupport.until(() -> g == 0 || g == 2 ? banner.getChildCount() == 1 : true);
            assertEquals(game == 0 || game == 2 ? 1 : 0, banner.getChildCount());
            frame.findViewById(tips[game]).performClick();
            GameTipDialog tip = shown(GameTipDialog.class);
            tip.findViewById(R.id.game_tip_close).performClick();
            assertFalse(tip.isShowing());
        }
        controller.newIntent(new Intent(activity, CoinGameActivity.class).putExtra("game", 5));
        assertEquals(View.VISIBLE, root.findViewById(R.id.game_title).getVisibility());
        controller.newIntent(new Intent(activity, CoinGameActivity.class).putExtra("game", 4));
        assertEquals(View.GONE, root.findViewById(R.id.game_title).getVisibility());
        root.findViewById(R.id.egg_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** With no plays left each game opens the guide, which offers a game that has plays, or other tasks. */
    @Test
    public void noPlaysLeftOpensTheGuideToAnotherGame() {
        balance();
        String[] tasks = {GameConfig.GAME1_TASK, GameConfig.GAME2_TASK, GameConfig.GAME3_TASK, GameConfig.GAME4_TASK, GameConfig.GAME5_TASK};
        for (int game = 0; game < 5; game++) {
            played(tasks[game], gameTask(tasks[game]).time);
            CoinGameActivity activity = open(game).get();
            GameGuideDialog guide = shown(GameGuideDialog.class);
            TestSupport.idle(3700);
            guide.findViewById(R.id.double_button).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (game < 4) {
                int offered = next.getIntExtra("game", -1);
                assertTrue("offered " + offered + " after " + game, offered > game && offered <= 4);
            } else {
                assertEquals(null, next);
                assertTrue(activity.isFinishing());
            }
        }
    }
}
