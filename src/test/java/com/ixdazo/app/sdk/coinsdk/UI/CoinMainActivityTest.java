/*
 * Runs the coin centre, opened through CoinSDK.startCoinMainActivity, under Robolectric against
 * the SDK's servers and ads. Tests cover the header, the check-in strip, the task rows, the reward
 * dialogs, the ads and the notifications. Every test starts fresh with mBtn set and a plain host
 * Activity, and ends by idling 2 s. open builds the page from the intent the SDK queues and waits
 * until it is filled. Other helpers find shown dialogs by type and label, locate list rows by task
 * name and close the ad. SDK calls run off the main thread, and listener results arrive through
 * CompletableFutures the tests poll. The check-in test shifts the server day with
 * StubServers.moveDays and shifts it back in finally.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.CoinSDK;
import com.ixdazo.app.sdk.coinsdk.Dialog.AdDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.LockRed;
import com.ixdazo.app.sdk.coinsdk.Dialog.RedDialog;
import com.ixdazo.app.sdk.coinsdk.Dialog.SussDialog;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomGameListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.Listener.WXListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.StubServers;
import support.TestSupport;

/** The coin centre (CoinSDK.startCoinMainActivity) against the rewards stand-in and the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoinMainActivityTest {
    /**
     * Caller of startCoinMainActivity, and owner of the dialogs the tests build directly.
     */
    private Activity host;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        CoinPreferencesManager.getInstance().mBtn = true; // a process-wide flag: fresh as in a new process
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void settle() {
        TestSupport.idle(2000); // lets this test's requests end before the next one forgets the account
    }

    @Test
    public void headerShowsTheAccountAndWithdrawCarriesItsBalance() throws Exception {
        login();
        finish(task("5TOAUVGQ"), false); // +100 before the first visit; the check-in adds 10
        CoinMainActivity a = open().get();
        // 110 is the task's 100 plus the automatic check-in's 10.
        TestSupport.until(() -> "110".equals(text(a, R.id.main_mycoin_text1)));
        // Logging in again returns the same account, so its name and invite match the header.
        com.ixdazo.app.sdk.coinsdk.Bean.User u = login();
        assertEquals(u.name, text(a, R.id.main_name_text));
        assertEquals("邀请码: " + u.invite, text(a, R.id.main_invite_code));
        assertEquals("约0.11元", text(a, R.id.main_mycoin_text)); // co2caRate 10: 1000 coins a yuan
        assertEquals("110", text(a, R.id.main_todayCoin_text));
        assertEquals("0", text(a, R.id.main_yesterdayCoin_text));
        ImageView avatar = a.findViewById(R.id.main_icon_image);
        // An account without a WX binding shows the bundled default icon.
        assertEquals(R.mipmap.coin_user_icon, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.main_withdraw_btn).performClick();
        Intent money = started(a, CoinMoneyActivity.class);
        // The withdraw screen gets the balance as a double, 110 coins giving 0.11, compared within
        // 1e-9.
        assertEquals(0.11, money.getDoubleExtra("num", 0), 1e-9);
    }

    @Test
    public void firstVisitChecksInWithToastStripAndCountdown() {
        CoinMainActivity a = open().get();
        // The first open checks in by itself and reports it in a toast rather than a dialog.
        assertEquals("签到成功\n恭喜获得10金币", ShadowToast.getTextOfLatestToast());
        // The strip runs from +10 on day one to +100 on day seven.
        assertEquals("+10", text(a, R.id.coin_num1));
        assertEquals("+100", text(a, R.id.coin_num7));
        assertEquals("今天", text(a, R.id.day1));
        assertEquals("2天", text(a, R.id.day2));
        assertEquals("明日签到可得20金币", text(a, R.id.signin_coin_text));
        // Today's coin is drawn in colour and the following days in grey.
        assertEquals(R.mipmap.coin_coin, shadowOf(a.findViewById(R.id.pic1).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.coin_coin_gray, shadowOf(a.findViewById(R.id.pic2).getBackground()).getCreatedFromResId());
        // Expects a value between 23:50:00 and 23:59:59; the message argument prints the actual
        // text if it fails.
        assertTrue(text(a, R.id.time), text(a, R.id.time).matches("23:5\\d:\\d\\d"));
    }

    @Test
    public void secondDayCheckInShowsTheRewardDialog() {
        ActivityController<CoinMainActivity> c = open();
        CoinMainActivity a = c.get();
        // Moving the server one day ahead lets the pause and resume below trigger the next
        // check-in; finally moves it back so later tests stay on day one.
        StubServers.moveDays(1);
        try {
            c.pause().resume();
            // A second-day check-in answers with an AdDialog worth 20 coins instead of a toast.
            Dialog d = dialog(AdDialog.class);
            assertEquals("签到成功", text(d, R.id.text_Coin_tip));
            assertEquals("获得20金币", text(d, R.id.text_Coin));
            assertEquals("今天", text(a, R.id.day2));
            assertEquals("1天", text(a, R.id.day1));
            d.findViewById(R.id.close_btn).performClick(); // locked during the countdown
            assertTrue(d.isShowing());
            // 3.7 s outlasts the close button's lock, so the next click dismisses.
            TestSupport.idle(3700);
            d.findViewById(R.id.close_btn).performClick();
            assertFalse(d.isShowing());
            // 30 is day one's 10 plus day two's 20.
            TestSupport.until(() -> "30".equals(text(a, R.id.main_mycoin_text1)));
        } finally {
            StubServers.moveDays(-1);
        }
    }

    @Test
    public void videoRowPaysAfterTheRewardAdThenCoolsDown() throws Exception {
        CoinMainActivity a = open().get();
        View row = a.findViewById(R.id.main_task3_0item);
        // The row starts with none of its ten views used and a ceiling of 160 coins.
        assertEquals("看视频赚金币 (0/10次)", text(row, R.id.task_name_text));
        assertEquals("最高160金币", text(row, R.id.task_coin_text));
        button(row).performClick();
        TestSupport.until(() -> "金币正在火急火燎的赶来中～".equals(ShadowToast.getTextOfLatestToast()));
        Dialog d = dialog(AdDialog.class); // after the ad's 3 s
        closeAd(); // the watched reward ad
        // number keeps only the digits of the reward text, so the amount won is known whatever the
        // random draw was.
        long won = number(text(d, R.id.text_Coin));
        long before = login().coin;
        TestSupport.idle(3700);
        d.findViewById(R.id.close_btn).performClick();
        closeAd(); // the full-screen ad that follows
        TestSupport.until(() -> !d.isShowing());
        TestSupport.until(() -> "看视频赚金币 (1/10次)".equals(text(row, R.id.task_name_text)));
        assertEquals(before + won, login().coin);
        button(row).performClick();
        // A second tap right after a paid view hits a cool-down of 50 to 59 seconds.
        TestSupport.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("请在5\\ds后尝试"));
    }

    @Test
    public void newUserVideoDoublesThroughSussDialogAndNotifies() throws Exception {
        ActivityController<CoinMainActivity> c = open();
        CoinMainActivity a = c.get();
        View row = row(a.findViewById(R.id.main_task1_list), "看视频领金币");
        assertEquals("看视频", button(row).getText().toString());
        button(row).performClick();
        Dialog d = dialog(AdDialog.class);
        long won = number(text(d, R.id.text_Coin));
        long before = login().coin;
        // Doubling swaps the AdDialog for a SussDialog showing twice the first amount.
        d.findViewById(R.id.double_button).performClick();
        Dialog s = dialog(SussDialog.class);
        assertFalse(d.isShowing());
        assertEquals("翻倍成功", text(s, R.id.text_Coin_tip));
        assertEquals("共获得" + 2 * won + "金币", text(s, R.id.text_Coin));
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.until(() -> shadowOf(nm).size() > 0);
        // The remote contentView is inflated into a throwaway frame so its title can be read.
        FrameLayout box = new FrameLayout(a);
        View notice = shadowOf(nm).getAllNotifications().get(0).contentView.apply(a, box);
        assertEquals(2 * won + "金币已存入", text(notice, R.id.notice_title));
        // The balance rises by 2 × won in total, not by won plus 2 × won.
        TestSupport.until(() -> login().coin == before + 2 * won);

        c.pause().resume(); // the watched video turns the row into its claim
        TestSupport.until(() -> "领金币".equals(button(row(a.findViewById(R.id.main_task1_list), "看视频领金币")).getText().toString()));
    }

    @Test
    public void usedUpGameShowsDoneAndTheDailyTaskClaimPays() throws Exception {
        login();
        Task egg = TestSupport.offMain(() -> CoinVSDK.getInstance().getGameTaskInfo("FA25KJQUNH"));
        // Ten draws and credits use up the egg game; each draw's future completes on success or
        // failure, and only the credit must report ok.
        for (int i = 0; i < 10; i++) {
            CompletableFuture<Object> drawn = new CompletableFuture<>();
            TestSupport.offMain(() -> {
                CoinVSDK.getInstance().randomGameTaskStart(egg, new RandomGameListener() {
                    public void onSuccess(Game game) {
                        drawn.complete(game);
                    }

                    public void onFailure(String error) {
                        drawn.complete(error);
                    }
                });
                return null;
            });
            TestSupport.until(drawn::isDone);
            finish(egg, true);
        }
        CoinMainActivity a = open().get();
        View eggRow = a.findViewById(R.id.main_task3_5item);
        assertEquals("砸金蛋 (10/10次)", text(eggRow, R.id.task_name_text));
        // A used-up game row shows done and is disabled.
        assertEquals("已完成", button(eggRow).getText().toString());
        assertFalse(button(eggRow).isEnabled());

        View claim = row(a.findViewById(R.id.main_task2_list), "砸完今日金蛋");
        // With the game used up, the daily egg task turns into a claim.
        TestSupport.until(() -> "领金币".equals(button(claim).getText().toString()));
        long before = login().coin;
        button(claim).performClick();
        Dialog d = dialog(AdDialog.class);
        // The claim pays a fixed 100 coins, checked again on the balance after the follow-up ad
        // closes.
        assertEquals("恭喜获得100金币", text(d, R.id.text_Coin));
        TestSupport.idle(3700);
        d.findViewById(R.id.close_btn).performClick();
        closeAd();
        TestSupport.until(() -> !d.isShowing());
        assertEquals(before + 100, login().coin);
    }

    @Test
    public void dailyVideoRowOpensTheRewardDialogAfterTheAd() {
        CoinMainActivity a = open().get();
        View row = row(a.findViewById(R.id.main_task2_list), "看5次视频");
        TestSupport.until(() -> "看视频".equals(button(row).getText().toString()));
        button(row).performClick(); // the ad is built on a worker
        assertTrue(text(dialog(AdDialog.class), R.id.text_Coin).matches("恭喜获得\\d+金币"));
    }

    @Test
    public void gameAndNewsButtonsOpenTheirGame() {
        CoinMainActivity a = open().get();
        // Each entry point opens CoinGameActivity with its own index: this row 0, the news row 5,
        // the lottery row 0 and the treasure row 1.
        button(a.findViewById(R.id.main_task3_1item)).performClick();
        assertEquals(0, started(a, CoinGameActivity.class).getIntExtra("game", -1));
        button(a.findViewById(R.id.main_task3_02item)).performClick();
        assertEquals(5, started(a, CoinGameActivity.class).getIntExtra("game", -1));
        button(row(a.findViewById(R.id.main_task1_list), "玩一次抽奖")).performClick();
        assertEquals(0, started(a, CoinGameActivity.class).getIntExtra("game", -1));
        View dig = row(a.findViewById(R.id.main_task2_list), "挖完今日宝藏");
        TestSupport.until(() -> "挖宝藏".equals(button(dig).getText().toString()));
        button(dig).performClick();
        assertEquals(1, started(a, CoinGameActivity.class).getIntExtra("game", -1));
    }

    @Test
    public void guestHeaderButtons() throws Exception {
        CoinMainActivity a = open().get();
        a.findViewById(R.id.main_copy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // A guest copy still copies the guest's own invite code.
        assertEquals(login().invite, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.main_btn_setting).performClick();
        assertTrue(started(a, CoinSettingActivity.class).hasExtra("phone"));
        // For a guest the invite button, the avatar and the invite row each lead to WXActivity;
        // started consumes each queued start so the next check sees the next one.
        a.findViewById(R.id.main_invite_btn).performClick();
        started(a, WXActivity.class);
        a.findViewById(R.id.main_icon_image).performClick();
        started(a, WXActivity.class);
        button(a.findViewById(R.id.main_task3_01item)).performClick(); // the invite row
        started(a, WXActivity.class);
        a.findViewById(R.id.coin_main_back).performClick();
        assertTrue(a.isFinishing());
    }

    /** Binds the WeChat user wxi6 to the signed-in account, as the WeChat page does; "ok" or the error. */
    private static String bindWeChat() throws Exception {
        // Completes with ok or the failure text; until waits for it, so get returns without
        // blocking.
        CompletableFuture<String> bound = new CompletableFuture<>();
        TestSupport.offMain(() -> {
            CoinVSDK.getInstance().WXLogin("wxi6.1", new WXListener() {
                public void onSuccess() {
                    bound.complete("ok");
                }

                public void onFailure(String error) {
                    bound.complete(error);
                }
            });
            return null;
        });
        TestSupport.until(bound::isDone);
        return bound.get();
    }

    @Test
    public void weChatAccountShowsItsAvatarAndInvitesByCode() throws Exception {
        login();
        assertEquals("ok", bindWeChat());
        CoinMainActivity a = open().get();
        ImageView avatar = a.findViewById(R.id.main_icon_image);
        // The bound avatar loads later as a bitmap not made from the default icon resource.
        TestSupport.until(() -> avatar.getDrawable() instanceof BitmapDrawable
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.coin_user_icon);
        assertTrue(text(a, R.id.main_name_text).startsWith("微信用户"));
        avatar.performClick();
        // Once bound, tapping the avatar starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.main_invite_btn).performClick();
        // After binding, the invite button opens code entry and the invite row opens
        // CoinInviteActivity.
        started(a, CoinSetInviteActivity.class);
        View invite = a.findViewById(R.id.main_task3_01item);
        assertEquals("邀请好友", text(invite, R.id.task_name_text));
        button(invite).performClick();
        started(a, CoinInviteActivity.class);
    }

    // ---- helpers ----

    /** Opens the coin centre as the SDK does and waits for the check-in, the header and the task rows. */
    private ActivityController<CoinMainActivity> open() {
        CoinSDK.getInstance().startCoinMainActivity(host);
        // startCoinMainActivity only queues an intent on host; building from that intent keeps the
        // extras the SDK sets.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CoinMainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CoinMainActivity> c = Robolectric.buildActivity(CoinMainActivity.class, intent).setup();
        CoinMainActivity a = c.get();
        // Ready means the splash is hidden, the first game row's button has a label and the
        // check-in text shows tomorrow's reward.
        TestSupport.until(() -> a.findViewById(R.id.splash).getVisibility() == View.GONE
                && button(a.findViewById(R.id.main_task3_1item)).getText().length() > 0
                && text(a, R.id.signin_coin_text).startsWith("明日"));
        // A further second lets work started after those views filled settle before the test acts.
        TestSupport.idle(1000);
        return c;
    }

    public static com.ixdazo.app.sdk.coinsdk.Bean.User login() throws Exception {
        // Runs the SDK login off the main thread and returns the current user.
        return TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser());
    }

    private static Task task(String code) throws Exception {
        return TestSupport.offMain(() -> CoinVSDK.getInstance().getTaskInfo(code));
    }

    /** Credits a task at multiple 1 through the SDK, as the reward dialogs do. */
    private static void finish(Task task, boolean game) throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        TaskListener listener = new TaskListener() {
            public void onSuccess() {
                done.complete("ok");
            }

            public void onFailure(String error) {
                done.complete(error);
            }
        };
        // Game tasks and ordinary tasks are credited through different SDK calls.
        TestSupport.offMain(() -> {
            if (game) {
                CoinVSDK.getInstance().finshGameTask(task, 1, listener);
            } else {
                CoinVSDK.getInstance().finshTask(task, 1, listener);
            }
            return null;
        });
        TestSupport.until(done::isDone);
        // A failure fails the test with the server's error text.
        assertEquals("ok", done.get());
    }

    /** Waits for a dialog of the type to show, and gives the newest. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        // Polls until a matching dialog shows, then looks it up again to return it.
        TestSupport.until(() -> showing(type, null) != null);
        return showing(type, null);
    }

    /** Closes the ad stand-in's full-screen ad once its close button unlocks. */
    public static void closeAd() {
        // Only the full-screen ad's close button carries this label, so its presence means the
        // button is unlocked.
        TestSupport.until(() -> showing(Dialog.class, "关闭") != null);
        TestSupport.withText(showing(Dialog.class, "关闭").getWindow().getDecorView(), "关闭").performClick();
    }

    private static <T extends Dialog> T showing(Class<T> type, String label) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks newest first and skips dismissed dialogs; a null label matches any dialog of the
        // type.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (type.isInstance(d) && d.isShowing() && (label == null || TestSupport.withText(d.getWindow().getDecorView(), label) != null)) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** The row of a task list by its task name, as the list's adapter makes it. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each position is built by the adapter without a recycled view, and the matching row
            // is returned after a 200 ms idle.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.task_name_text))) {
                TestSupport.idle(200);
                return row;
            }
        }
        // Fails naming the missing row when no position has that task name.
        throw new AssertionError("no row " + name);
    }

    private static Intent started(Activity a, Class<?> screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static TextView button(View row) {
        return row.findViewById(R.id.task_btn);
    }

    private static long number(String text) {
        // Drops every non-digit, so a text such as 获得37金币 gives 37.
        return Long.parseLong(text.replaceAll("\\D", ""));
    }

    public static String text(Object in, int id) {
        // The id is resolved in an Activity, a Dialog or a View; any other object fails the View
        // cast.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    // ---- the claim guard of the video rows, and the reward dialogs' ads ----

    /** A video closed before its reward, or rewarded while the claim has no network, leaves both video rows live. */
    @Test
    public void videoRowsStayLiveAfterAVideoThatClaimsNothing() {
        CoinMainActivity a = open().get();
        View fresh = row(a.findViewById(R.id.main_task1_list), "看视频领金币");
        View daily = row(a.findViewById(R.id.main_task2_list), "看5次视频");
        // The daily row needs its video label before it can be tapped.
        TestSupport.until(() -> "看视频".equals(button(daily).getText().toString()));
        // Closing during the countdown gives no reward, for the new-user row and then for the
        // daily row.
        button(fresh).performClick();
        skipAd();
        button(daily).performClick();
        skipAd();
        // Rewarded but offline, each row's claim fails with the network toast.
        button(fresh).performClick();
        rewardOffline(a);
        button(daily).performClick();
        rewardOffline(a);
        button(fresh).performClick();
        // The new-user row still opens its reward dialog, so none of the four attempts left it
        // blocked.
        dialog(AdDialog.class);
    }

    @Test
    public void doubleTappedAgainWhileItsAdLoadsDoublesOnce() {
        CoinMainActivity a = open().get();
        button(row(a.findViewById(R.id.main_task1_list), "看视频领金币")).performClick();
        Dialog d = dialog(AdDialog.class);
        d.findViewById(R.id.double_button).performClick();
        // The second tap lands while the first tap's ad is still loading.
        d.findViewById(R.id.double_button).performClick();
        dialog(SussDialog.class);
        TestSupport.idle(1000);
        // Exactly one SussDialog shown means the double was applied once.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(SussDialog.class::isInstance).count());
    }

    @Test
    public void redPacketTappedAgainWhileItsAdLoadsPlaysOneAd() throws Exception {
        login();
        RedDialog red = new RedDialog(host, task("IFO233G9"), false, 2);
        red.show();
        // Closing right after opening the packet overlaps the packet's ad load.
        red.findViewById(R.id.red_button).performClick();
        red.findViewById(R.id.close_btn).performClick();
        closeAd();
        TestSupport.idle(1000);
        // Matching the exact Dialog class counts full-screen ads only, not AdDialog or other
        // subclasses; exactly one was shown.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == Dialog.class).count());
    }

    @Test
    public void lockRedClosedUnopenedStopsItsPulse() throws Exception {
        login();
        LockRed red = new LockRed(host, new LockRed.LockRedListener() {
            public void close(int time) {
            }

            public void goMain() {
            }
        });
        red.show();
        // Reads the private coinAnimator by reflection; renaming that field makes this test throw
        // NoSuchFieldException.
        Field pulse = LockRed.class.getDeclaredField("coinAnimator");
        pulse.setAccessible(true);
        ValueAnimator animator = (ValueAnimator) pulse.get(red);
        assertTrue(animator.isRunning());
        red.findViewById(R.id.red_close).performClick();
        assertFalse(red.isShowing());
        assertFalse(animator.isRunning());
    }

    /** The ad stand-in's full-screen ad, once it shows. */
    private static Dialog fullScreenAd() {
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Closes the full-screen ad by its close button (the stand-in's second view) during the countdown, before the reward. */
    private static void skipAd() {
        // The content view's first child is the ad's layout, and its second child is the close
        // button.
        ViewGroup ad = (ViewGroup) ((ViewGroup) fullScreenAd().findViewById(android.R.id.content)).getChildAt(0);
        ad.getChildAt(1).performClick();
    }

    /** Lets the full-screen ad reward while there is no network, so its claim fails, and closes it. */
    private static void rewardOffline(Activity a) {
        fullScreenAd();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // A null active network makes the claim that follows the reward fail; the saved network is
        // put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        closeAd();
        TestSupport.until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(cm).setActiveNetworkInfo(net);
    }

    /** Left on the first day while the user reloads (a WeChat user, with an avatar): the reload and the day's countdown end quietly. */
    @Test
    public void leavingOnTheFirstDayWhileTheUserLoads() throws Exception {
        login();
        bindWeChat();
        ActivityController<CoinMainActivity> c = open();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread, so a crash on a background thread fails
        // the test instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            synchronized (CoinVSDK.getInstance()) { // the reload's login waits until the page is gone
                c.pause().resume().pause().stop().destroy();
            }
            // Real sleep lets background threads run, then Robolectric's clock jumps a full day so
            // the first day's countdown ends, and idle runs what became due.
            Thread.sleep(3000);
            SystemClock.sleep(24 * 60 * 60 * 1000L);
            TestSupport.idle(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing to the string form makes a failure print every collected exception.
        assertEquals("[]", crashes.toString());
    }
}
