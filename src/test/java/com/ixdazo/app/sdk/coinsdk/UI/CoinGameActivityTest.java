package com.ixdazo.app.sdk.coinsdk.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.AppActivity;
import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Dialog.AdDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.GameGuideDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.GameTipDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.MotionDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.RedDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.RedSussDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.TryDialog;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomGameListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.Failure;
import com.ixdazo.app.sdk.coinsdk.config.GameConfig;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import support.TestSupport;

/**
 * The mini-games of CoinGameActivity (its "game" extra) against the rewards and ad stand-ins. The
 * server draws each play's prize when the game starts and answers a pending draw again, so a test
 * that wants a prize makes accounts until one has it pending.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinGameActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    // ---- the screen ----

    @Test
    public void eachGameOpensWithItsRulesAndBannerAndBackFinishes() throws Exception {
        balance();
        ActivityController<CoinGameActivity> controller = open(0);
        CoinGameActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        int[] tips = {R.id.game1_tip_image, R.id.game2_tip_image, R.id.game3_tip_image, R.id.rule_Btn, R.id.egg_rule};
        for (int game = 0; game < 6; game++) {
            if (game > 0) {
                controller.newIntent(new Intent(activity, CoinGameActivity.class).putExtra("game", game));
            }
            ViewGroup frame = root.findViewById(R.id.game_frameLayout);
            assertEquals(1, frame.getChildCount());
            assertEquals(game == 5 ? View.VISIBLE : View.GONE, root.findViewById(R.id.game_title).getVisibility());
            if (game == 5) {
                break;
            }
            TestSupport.until(() -> frame.findViewById(R.id.splash).getVisibility() == View.GONE);
            ViewGroup banner = root.findViewById(R.id.banner_container);
            TestSupport.idle(500);
            assertEquals(game == 0 || game == 2 ? 1 : 0, banner.getChildCount());
            frame.findViewById(tips[game]).performClick();
            GameTipDialog tip = shown(GameTipDialog.class);
            tip.findViewById(R.id.game_tip_close).performClick();
            assertFalse(tip.isShowing());
        }
        controller.newIntent(new Intent(activity, CoinGameActivity.class).putExtra("game", 4));
        assertEquals(View.GONE, root.findViewById(R.id.game_title).getVisibility());
        root.findViewById(R.id.egg_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** With no plays left each game opens the guide, which offers a game that has plays, else other tasks. */
    @Test
    public void noPlaysLeftOpensTheGuideToAnotherGame() throws Exception {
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

    // ---- 0: the wheel ----

    /** With 19 spins left (as with 16, 13, ..., 1) a full-screen ad plays before the prize. */
    @Test
    public void wheelStopsOnTheDrawnPrizeAndCreditsIt() throws Exception {
        balance();
        played(GameConfig.GAME1_TASK, 1);
        Game game = start(gameTask(GameConfig.GAME1_TASK));
        long before = balance();
        CoinGameActivity activity = loadedGame(0);
        View root = activity.getWindow().getDecorView();
        assertEquals("19", text(root, R.id.game1_time_text));

        root.findViewById(R.id.turntable_start_btn).performClick();
        // the wheel takes the draw at the end of its first 2 s turn
        answered(() -> state(activity, "turntableFragment", "mGame") != null);
        watchAd();
        AdDialog dialog = shown(AdDialog.class);
        assertEquals(game.amount, amount(dialog, R.id.text_Coin));
        int[] stops = {0, -45, -90, -135, 180, 135, 90, 45};
        float off = (root.findViewById(R.id.turntable).getRotation() - stops[Arrays.asList(GameConfig.GAME1_CODE).indexOf(game.code)]) % 360;
        assertTrue("stopped " + off + " degrees off the prize", Math.min(Math.abs(off), 360 - Math.abs(off)) < 2);

        close(dialog);
        TestSupport.until(() -> balance() == before + game.amount);
        assertEquals("18", text(loaded(0), R.id.game1_time_text));
    }

    /** Boxes: 0 open, 1 claimed, 2 locked. */
    private static int[] boxes(View root) {
        int[] ids = {R.id.box_1, R.id.box_2, R.id.box_3, R.id.box_4};
        int[] state = new int[4];
        for (int i = 0; i < 4; i++) {
            int res = shadowOf(root.findViewById(ids[i]).getBackground()).getCreatedFromResId();
            state[i] = res == R.mipmap.coin_box_0 ? 0 : res == R.mipmap.coin_box_1 ? 1 : 2;
        }
        return state;
    }

    /** The boxes open at 5, 10, 15 and 20 of the 20 spins; a claim plays a reward ad and credits the box task. */
    @Test
    public void wheelBoxesOpenAtEachQuarterOfTheSpinsAndAClaimCreditsTheBoxTask() throws Exception {
        balance();
        played(GameConfig.GAME1_TASK, 4);
        assertArrayEquals(new int[]{2, 2, 2, 2}, boxes(loaded(0)));
        played(GameConfig.GAME1_TASK, 1);
        View root = loaded(0);
        assertArrayEquals(new int[]{0, 2, 2, 2}, boxes(root));

        long before = balance();
        root.findViewById(R.id.box_1).performClick();
        watchAd();
        AdDialog dialog = shown(AdDialog.class);
        long coins = amount(dialog, R.id.text_Coin);
        close(dialog);
        TestSupport.until(() -> balance() == before + coins);
        assertEquals(3, TestSupport.offMain(() -> CoinVSDK.getInstance().getTaskInfo("VZ2PBOBX")).time);
        assertEquals(1, boxes(loaded(0))[0]);

        played(GameConfig.GAME1_TASK, 10);
        assertArrayEquals(new int[]{1, 0, 0, 2}, boxes(loaded(0)));
        played(GameConfig.GAME1_TASK, 5);
        assertArrayEquals(new int[]{1, 0, 0, 0}, boxes(loaded(0)));
    }

    // ---- 1: the treasure, 2: the scratch card, 4: the eggs ----

    @Test
    public void treasureHammerRevealsTheRedPacketDrawAndItsAdCreditsIt() throws Exception {
        Game game = drawn(GameConfig.GAME2_TASK, GameConfig.GAME2_CODE[2]);
        CoinGameActivity activity = loadedGame(1);
        View root = activity.getWindow().getDecorView();
        assertEquals("今日剩余次数 10 次", text(root, R.id.t_num));

        Object task = state(activity, "treasureFragment", "mTask");
        root.findViewById(R.id.t_hammer_btn).performClick();
        // the swing refetches the task and its draw, which the swing's end shows
        answered(() -> state(activity, "treasureFragment", "mTask") != task
                && ((Task) state(activity, "treasureFragment", "mTask")).amount == game.amount);
        RedDialog red = shown(RedDialog.class);
        assertEquals(game.amount, amount(red, R.id.welcome_description));
        red.findViewById(R.id.red_button).performClick();
        watchAd();
        assertEquals(game.amount, amount(shown(RedSussDialog.class), R.id.text_Coin));
        TestSupport.until(() -> balance() == game.amount);
        assertEquals(9, gameTask(GameConfig.GAME2_TASK).time);
    }

    /** The card under the cover shows the "no prize" draw; scratching plays the full-screen ad, then the play is used. */
    @Test
    public void scratchCardNoPrizePlaysTheAdAndUsesThePlay() throws Exception {
        drawn(GameConfig.GAME3_TASK, GameConfig.GAME3_CODE[0]);
        View root = loaded(2);
        View image = root.findViewById(R.id.game3_image);
        TestSupport.until(() -> shadowOf(image.getBackground()).getCreatedFromResId() == R.mipmap.coin_game3_image1);
        assertEquals("今天剩余次数20次", text(root, R.id.game3_time_text));

        View card = root.findViewById(R.id.game3);
        for (float y = 0; y <= card.getHeight(); y += card.getHeight() / 12f) {
            long t = SystemClock.uptimeMillis();
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            for (float x = 0; x <= card.getWidth(); x += 10) {
                card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, card.getWidth(), y, 0));
        }
        watchAd();
        assertEquals("加油，再刮一次", ShadowToast.getTextOfLatestToast());
        TestSupport.until(() -> "今天剩余次数19次".equals(text(root, R.id.game3_time_text)));
        assertEquals(19, gameTask(GameConfig.GAME3_TASK).time);
        assertEquals(0, balance());
    }

    @Test
    public void eggNoPrizePlaysTheAdAndUsesThePlayAndTheEggStaysSmashed() throws Exception {
        drawn(GameConfig.GAME5_TASK, GameConfig.GAME5_CODE[0]);
        View root = loaded(4);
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

    // ---- 3: the claw, on a phone-sized screen (its hit window is in pixels) ----

    /** The nearest distance in pixels from the clip to a red packet. */
    private static int clipToPacket(View root) {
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

    /** Back at the claw after another game (the screen's own fragment again): a miss is free, a grab over a packet wins the draw. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void clawMissTriesAgainFreeAndAGrabCreditsTheDraw() throws Exception {
        // frames follow the clock (Robolectric plays the slider's endless sweep twice only, at once by default)
        ShadowChoreographer.setPaused(true);
        Game game = drawn(GameConfig.GAME4_TASK, GameConfig.GAME4_CODE[1]);
        ActivityController<CoinGameActivity> controller = open(3);
        CoinGameActivity activity = controller.get();
        TestSupport.idle(100);
        controller.newIntent(new Intent(activity, CoinGameActivity.class).putExtra("game", 0));
        controller.newIntent(new Intent(activity, CoinGameActivity.class).putExtra("game", 3));
        View root = activity.getWindow().getDecorView();
        TestSupport.until(() -> root.findViewById(R.id.splash).getVisibility() == View.GONE
                && "今日剩余次数 20 次".equals(text(root, R.id.grasp_num)));

        TestSupport.until(() -> clipToPacket(root) > 150);
        root.findViewById(R.id.grasp_btn).performClick();
        TryDialog again = shown(TryDialog.class);
        TestSupport.idle(3700);
        again.findViewById(R.id.close_btn).performClick();
        TestSupport.idle(200);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TryDialog);
        assertEquals("今日剩余次数 20 次", text(root, R.id.grasp_num));
        assertEquals(20, gameTask(GameConfig.GAME4_TASK).time);

        TestSupport.until(() -> clipToPacket(root) < 30);
        root.findViewById(R.id.grasp_btn).performClick();
        close(shown(AdDialog.class));
        TestSupport.until(() -> balance() == game.amount);
        assertEquals(19, gameTask(GameConfig.GAME4_TASK).time);
    }

    // ---- 5: news ----

    /** A gesture through the activity (which also counts it as a swipe for the coin ring). */
    private static void drag(CoinGameActivity activity, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        TestSupport.idle(200);
    }

    @Test
    public void newsFeedListsPagesRefreshesAndOpensAnItem() throws Exception {
        balance();
        CoinGameActivity activity = open(5).get();
        ViewGroup list = activity.findViewById(R.id.nx_cpu_listview);
        // page 1: 20 items, an ad card on top and after every third item
        TestSupport.until(() -> list.getChildCount() == 27);
        assertEquals("城市公园新增十条健身步道，周末市民纷纷打卡", text(list.getChildAt(1), R.id.nx_cpu_item_title_single));
        assertEquals("广告", text(list.getChildAt(6), R.id.nx_cpu_updatetime));

        int[] at = new int[2];
        list.getLocationOnScreen(at);
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + list.getHeight() / 2f;
        list.scrollTo(0, Integer.MAX_VALUE);
        drag(activity, x, y, 0, -300);
        TestSupport.until(() -> list.getChildCount() == 40);
        list.scrollTo(0, Integer.MAX_VALUE);
        drag(activity, x, y, 0, -300); // past the last page
        list.scrollTo(0, 0);
        drag(activity, x, y, 0, 300);
        TestSupport.until(() -> list.getChildCount() == 27);

        list.getChildAt(1).performClick();
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The ring fills only while the user swipes (5 s of its 100 ms steps a swipe; 30 s in all); a tap on the full ring credits the news task. */
    @Test
    public void newsSwipesFillTheCoinRingAndItsTapCreditsTheNewsTask() throws Exception {
        balance();
        CoinGameActivity activity = open(5).get();
        View coin = activity.findViewById(R.id.look_task);
        View title = activity.findViewById(R.id.game_title);
        // without a swipe the ring stops after its first step: a tap does nothing
        TestSupport.until(() -> coin.getVisibility() == View.VISIBLE && swipeBudget(activity) < 0);
        coin.performClick();
        TestSupport.idle(500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AdDialog);

        for (int swipes = 0; swipes < 10 && !(ShadowDialog.getLatestDialog() instanceof AdDialog); swipes++) {
            drag(activity, title.getWidth() / 2f + 100, title.getHeight() / 2f, -200, 0);
            TestSupport.until(() -> swipeBudget(activity) < 0);
            coin.performClick();
            TestSupport.idle(500);
        }
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        long coins = amount(dialog, R.id.text_Coin);
        close(dialog);
        TestSupport.until(() -> balance() == coins);
        assertEquals(19, TestSupport.offMain(() -> CoinVSDK.getInstance().getTaskInfo("H9TFA2BWW9QKHERO")).time);
    }

    /** The news ring's steps left from the last swipe (CoinLookFragment.ticksLeft); below 0 once spent. */
    private static int swipeBudget(CoinGameActivity activity) throws Exception {
        return (int) state(activity, "lookFragment", "ticksLeft");
    }

    /** Waits for the game's network answer with the clock held, as a network that answers in time. */
    private static void answered(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(10)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
        }
    }

    /** A private field of one of the screen's game fragments. */
    private static Object state(CoinGameActivity activity, String fragment, String name) throws Exception {
        Field owner = CoinGameActivity.class.getDeclaredField(fragment);
        owner.setAccessible(true);
        Field field = owner.getType().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner.get(activity));
    }

    // ---- 6: exercise ----

    private static int remaining(View root) {
        String[] mmss = text(root, R.id.motion_remainingTime).replace("剩余时间：", "").split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    private static void row(ListView list, int row) {
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void exerciseRunIsKeptAcrossAReturnSpeedsUpAndIsClaimed() throws Exception {
        balance();
        ActivityController<CoinGameActivity> controller = open(6);
        View root = controller.get().getWindow().getDecorView();
        ListView list = root.findViewById(R.id.motion_list);
        TestSupport.until(() -> list.getChildCount() == 6);
        assertEquals("盘子", text(list.getChildAt(0), R.id.motion_list_title));
        assertEquals("+最高120金币", text(list.getChildAt(0), R.id.motion_list_coin));
        // the rows take taps once the screen has checked for a stored run
        TestSupport.until(() -> {
            row(list, 2);
            return text(root, R.id.motion_remainingTime).startsWith("剩余时间：");
        });
        assertTrue(remaining(root) >= 599);
        row(list, 1);
        assertEquals("请先完成当前运动", ShadowToast.getTextOfLatestToast());

        // Away 580 s of the clock the run is stored by: back on the screen the run goes on.
        controller.pause().stop().destroy();
        SystemClock.sleep(580000);
        View back = open(6).get().getWindow().getDecorView();
        ListView rows = back.findViewById(R.id.motion_list);
        TestSupport.until(() -> text(back, R.id.motion_remainingTime).startsWith("剩余时间：") && remaining(back) <= 20);

        back.findViewById(R.id.motion_quick).performClick();
        MotionDialog quick = shown(MotionDialog.class);
        assertTrue(TestSupport.reported("sport_speedup_click", "id=M3346QQM5E69OLHB"));
        TestSupport.idle(3100);
        quick.findViewById(R.id.double_button).performClick();
        watchAd();
        MotionDialog done = shown(MotionDialog.class);
        assertEquals("加速中", text(back, R.id.motion_quick));
        TestSupport.idle(3100);
        done.findViewById(R.id.double_button).performClick();
        TestSupport.until(() -> "领取".equals(text(rows.getChildAt(2), R.id.motion_list_proText)));

        row(rows, 2);
        MotionDialog claim = shown(MotionDialog.class);
        long coins = amount(claim, R.id.text_Coin);
        TestSupport.idle(3100);
        claim.findViewById(R.id.double_button).performClick();
        watchAd();
        TestSupport.until(() -> balance() == coins && "开始".equals(text(rows.getChildAt(2), R.id.motion_list_proText)));

        // the next run starts from nothing
        ShadowDialog.getLatestDialog().dismiss();
        row(rows, 1);
        TestSupport.idle(100);
        assertTrue(remaining(back) + " left", remaining(back) >= 598);
    }

    // ---- helpers ----

    /** The account's coins on the server (logs in, making an account when none is stored). */
    private static long balance() throws Exception {
        return TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser().coin);
    }

    private static Task gameTask(String code) throws Exception {
        return TestSupport.offMain(() -> CoinVSDK.getInstance().getGameTaskInfo(code));
    }

    /** The game's pending draw on the server, made by this start when there is none. */
    private static Game start(Task task) throws Exception {
        CompletableFuture<Game> f = new CompletableFuture<>();
        TestSupport.offMain(() -> {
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
        return TestSupport.offMain(() -> f.get(20, TimeUnit.SECONDS));
    }

    /** A new account whose pending draw of the game is the prize wanted. */
    private static Game drawn(String taskCode, String prize) throws Exception {
        for (int i = 0; i < 300; i++) {
            CoinPreferencesManager.getInstance().clear();
            balance();
            Game game = start(gameTask(taskCode));
            if (prize.equals(game.code)) {
                return game;
            }
        }
        throw new AssertionError("no draw " + prize);
    }

    /** Plays n rounds of the game through the SDK. */
    private static void played(String taskCode, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            Task task = gameTask(taskCode);
            start(task);
            CompletableFuture<Void> f = new CompletableFuture<>();
            TestSupport.offMain(() -> {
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
            TestSupport.offMain(() -> f.get(20, TimeUnit.SECONDS));
        }
    }

    private static ActivityController<CoinGameActivity> open(int game) {
        return Robolectric.buildActivity(CoinGameActivity.class, new Intent().putExtra("game", game)).setup();
    }

    /** Opens a game of 0 to 4 and waits for its loading cover to go. */
    private static CoinGameActivity loadedGame(int game) {
        CoinGameActivity activity = open(game).get();
        View root = activity.getWindow().getDecorView();
        TestSupport.until(() -> root.findViewById(R.id.splash).getVisibility() == View.GONE);
        return activity;
    }

    private static View loaded(int game) {
        return loadedGame(game).getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <D extends Dialog> D shown(Class<D> type) {
        TestSupport.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The coin amount a dialog's text (by id) shows. */
    private static long amount(Dialog dialog, int id) {
        return Long.parseLong(text(dialog.getWindow().getDecorView(), id).replaceAll("\\D", ""));
    }

    /** Closes a coin dialog once its close button unlocks: the credit at multiple 1. */
    private static void close(Dialog dialog) {
        TestSupport.idle(3700);
        dialog.findViewById(R.id.close_btn).performClick();
        TestSupport.until(() -> !dialog.isShowing());
    }

    /** The ad stand-in's full-screen ad: waits for it, lets its 3 s run to the reward, closes it. */
    private static void watchAd() {
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog ad = ShadowDialog.getLatestDialog();
        TestSupport.idle(3100);
        TestSupport.withText(ad.getWindow().getDecorView(), "关闭").performClick();
        TestSupport.idle(100);
    }

    /** A speed-up whose ad fails to load pauses the run only while its dialog is up. */
    @Test
    public void exerciseRunGoesOnWhenTheSpeedUpAdFailsAndItsDialogCloses() throws Exception {
        balance();
        CoinGameActivity activity = open(6).get();
        View root = activity.getWindow().getDecorView();
        ListView list = root.findViewById(R.id.motion_list);
        TestSupport.until(() -> list.getChildCount() == 6);
        TestSupport.until(() -> {
            row(list, 0);
            return text(root, R.id.motion_remainingTime).startsWith("剩余时间：");
        });
        root.findViewById(R.id.motion_quick).performClick();
        MotionDialog quick = shown(MotionDialog.class);
        TestSupport.idle(3100);
        NetworkInfo net = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        quick.findViewById(R.id.double_button).performClick();
        TestSupport.idle(500);
        shadowOf(connectivity()).setActiveNetworkInfo(net);
        quick.findViewById(R.id.close_btn).performClick();
        assertFalse(quick.isShowing());
        int left = remaining(root);
        TestSupport.until(() -> remaining(root) < left);
    }

    // ---- 5: news, the ring's tap and timer ----

    /** A tap on the full ring that fails offline can be made again once online. */
    @Test
    public void newsRingTapThatFailsOfflineWorksOnceOnline() throws Exception {
        balance();
        CoinGameActivity activity = open(5).get();
        View coin = activity.findViewById(R.id.look_task);
        View title = activity.findViewById(R.id.game_title);
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        TestSupport.until(() -> coin.getVisibility() == View.VISIBLE && swipeBudget(activity) < 0);
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        String offline = "网络异常，请稍后重试";
        for (int swipes = 0; swipes < 10 && !offline.equals(ShadowToast.getTextOfLatestToast()); swipes++) {
            drag(activity, title.getWidth() / 2f + 100, title.getHeight() / 2f, -200, 0);
            TestSupport.until(() -> swipeBudget(activity) < 0);
            coin.performClick();
            TestSupport.idle(500);
        }
        TestSupport.until(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        coin.performClick();
        shown(AdDialog.class);
    }

    /** The ring stops with its screen. */
    @Test
    public void newsRingStopsWhenTheScreenCloses() throws Exception {
        balance();
        ActivityController<CoinGameActivity> controller = open(5);
        CoinGameActivity activity = controller.get();
        TestSupport.until(() -> swipeBudget(activity) < 0);
        controller.pause().stop().destroy();
        Thread.sleep(300);
        int budget = swipeBudget(activity);
        Thread.sleep(1000);
        assertEquals(budget, swipeBudget(activity));
    }

    // ---- when the network or the login fails ----

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** A spin that cannot reach the server stops on no prize, not on the previous spin's. */
    @Test
    public void wheelSpinOfflineDoesNotStopOnThePreviousPrize() throws Exception {
        long before = balance();
        CoinGameActivity activity = loadedGame(0);
        View root = activity.getWindow().getDecorView();
        root.findViewById(R.id.turntable_start_btn).performClick();
        answered(() -> state(activity, "turntableFragment", "mGame") != null);
        close(shown(AdDialog.class));
        TestSupport.until(() -> balance() > before && root.findViewById(R.id.turntable_start_btn).isEnabled());

        shadowOf(connectivity()).setActiveNetworkInfo(null);
        root.findViewById(R.id.turntable_start_btn).performClick();
        TestSupport.until(() -> "当前网络出现异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(root.findViewById(R.id.turntable_start_btn).isEnabled());
    }

    /** A box whose ad closed before its reward, or whose claim failed after it, can be claimed again; the boxes' wobble stops with the screen. */
    @Test
    public void wheelBoxClaimLostOfflineIsClaimedAgainAndTheBoxesStopWithTheScreen() throws Exception {
        balance();
        played(GameConfig.GAME1_TASK, 5);
        ActivityController<CoinGameActivity> controller = open(0);
        View root = controller.get().getWindow().getDecorView();
        TestSupport.until(() -> boxes(root)[0] == 0);
        root.findViewById(R.id.box_1).performClick();
        // the player closes the ad during its countdown
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class
                && ShadowDialog.getLatestDialog().isShowing());
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        root.findViewById(R.id.box_1).performClick();
        // the network goes while the ad plays
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class
                && ShadowDialog.getLatestDialog().isShowing());
        NetworkInfo net = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        watchAd();
        TestSupport.until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(connectivity()).setActiveNetworkInfo(net);
        root.findViewById(R.id.box_1).performClick();
        watchAd();
        close(shown(AdDialog.class));
        TestSupport.until(() -> boxes(root)[0] == 1);
        controller.pause().stop().destroy();
        assertFalse(((ValueAnimator[]) state(controller.get(), "turntableFragment", "vAnim"))[0].isStarted());
    }

    /** A game whose draw cannot start (offline) or whose task cannot load (login lost) says so. */
    @Test
    public void gameThatCannotLoadSaysWhy() throws Exception {
        balance();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        for (int game = 1; game <= 4; game++) {
            ShadowToast.reset();
            open(game);
            TestSupport.until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        }
        CoinPreferencesManager.getInstance().setToken("expired");
        Failure.sLoginDialogShowing = false; // the login dialog is shown once at a time, and other tests may leave it marked
        for (int game : new int[]{1, 3}) {
            open(game);
            TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录失效") != null);
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** Leaving a game while the guide list that a tap with no plays left asked for loads shows no guide. */
    @Test
    public void leavingWhileTheGuideListLoadsShowsNoGuide() throws Exception {
        balance();
        String[] tasks = {GameConfig.GAME1_TASK, GameConfig.GAME2_TASK, GameConfig.GAME3_TASK, GameConfig.GAME4_TASK, GameConfig.GAME5_TASK};
        int[] taps = {R.id.turntable_start_btn, R.id.t_hammer_btn, R.id.game33, R.id.grasp_btn, R.id.egg_5};
        for (int game = 0; game < 5; game++) {
            played(tasks[game], gameTask(tasks[game]).time);
            ActivityController<CoinGameActivity> controller = open(game);
            shown(GameGuideDialog.class).dismiss();
            controller.get().findViewById(taps[game]).performClick();
            controller.pause().stop().destroy();
            Thread.sleep(2000); // the list comes in while the clock is held
            ShadowLooper.idleMainLooper();
            assertFalse("game " + game, ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
