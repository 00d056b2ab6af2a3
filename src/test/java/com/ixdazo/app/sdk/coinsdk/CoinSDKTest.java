/*
 * Each test starts with TestSupport.freshStart and records every balance the SDK's coin callback
 * reports into coinChanges. Blocking SDK calls run through TestSupport.offMain; calls that answer
 * through a listener go through call, which starts them off the main thread with one Reply and
 * waits until that Reply is marked done. Most tests call getUser first, which makes the account
 * that the later credits, spends and play counts apply to.
 */
package com.ixdazo.app.sdk.coinsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixdazo.app.sdk.coinsdk.Bean.Game;
import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Bean.User;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;
import com.ixdazo.app.sdk.coinsdk.Listener.CheckListener;
import com.ixdazo.app.sdk.coinsdk.Listener.InviteListener;
import com.ixdazo.app.sdk.coinsdk.Listener.NewRedListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomGameListener;
import com.ixdazo.app.sdk.coinsdk.Listener.RandomListener;
import com.ixdazo.app.sdk.coinsdk.Listener.ReportListener;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.config.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import support.TestSupport;

/** The coin SDK's public calls, on a worker thread as the SDK requires, against the rewards stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoinSDKTest {
    private CoinSDK sdk;
    /**
     * Receives each new balance, not the change: from 0 coins a check-in appends 10, and after a
     * credit of amount and a 20-coin spend the list is amount, then amount − 20. It is
     * synchronized so that the callback's appends and the test's reads do not interleave.
     */
    private final List<Long> coinChanges = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        // Clears what earlier tests left; the assertions rely on it, since they expect a new
        // account with 0 coins and a check-in on day 1.
        TestSupport.freshStart();
        sdk = CoinSDK.getInstance();
        sdk.setCoinCallback(coinChanges::add);
    }

    @Test
    public void firstLoginCreatesAnAccountAndALaterOneReadsItBack() throws Exception {
        User first = TestSupport.offMain(sdk::getUser);
        assertFalse(first.Uid.isEmpty());
        assertEquals(0, first.coin);

        // The second login reads the stored account back instead of making another, and CoinVSDK's
        // cached user equals it.
        User again = TestSupport.offMain(sdk::getUser);
        assertEquals(first.Uid, again.Uid);
        assertEquals(first.name, again.name);
        assertEquals(first.invite, again.invite);
        assertEquals("local://default", again.icon);
        assertEquals(again, CoinVSDK.getInstance().getUser());
    }

    @Test
    public void checkInCreditsTheDaysAwardOnceADay() throws Exception {
        TestSupport.offMain(sdk::getUser);
        Reply day1 = checkIn();
        // Check-in answers (days, score, coin) as 1, 10, 1 on the first day, and its 10 is the
        // only balance the callback reports.
        assertEquals(Arrays.asList(1, 10, 1), day1.value);
        assertEquals(Collections.singletonList(10L), coinChanges);
        assertEquals(Arrays.asList(1, 0, 1), checkIn().value); // again the same day: nothing more
    }

    @Test
    public void randomTaskCreditsTheDrawTimesTheMultipleWithCallback() throws Exception {
        TestSupport.offMain(sdk::getUser);
        Task task = TestSupport.offMain(() -> sdk.getTaskInfo("UE22AZ65"));
        assertEquals(10, task.time);
        assertEquals(2, task.multiple);
        // The draw is only a number within the task's limits; nothing is credited until finshTask.
        Reply drawn = call(r -> sdk.randomTaskStart(task, r));
        long amount = (Long) drawn.value.get(0);
        assertTrue(amount >= task.lowerLimit && amount <= task.upperLimit);

        // Finishing at multiple 2 credits twice the draw, e.g. a draw of 35 makes the balance 70,
        // and it uses one of the task's 10 plays.
        call(r -> sdk.finshTask(task, 2, r));
        assertEquals(Collections.singletonList(amount * 2), coinChanges);
        assertEquals(amount * 2, CoinVSDK.getInstance().getUser().coin);
        assertEquals(9, TestSupport.offMain(() -> sdk.getTaskInfo("UE22AZ65")).time);
    }

    @Test
    public void gameStartDrawsFromTheGamesRewardsAndFinishCreditsIt() throws Exception {
        TestSupport.offMain(sdk::getUser);
        Task game = TestSupport.offMain(() -> CoinVSDK.getInstance().getGameTaskInfo(GameConfig.GAME1_TASK));
        assertEquals(20, game.time);
        // The game draw's code is one of GAME1_CODE, and finishing at multiple 1 credits exactly
        // the drawn amount and uses one of the 20 plays.
        Game drawn = (Game) call(r -> CoinVSDK.getInstance().randomGameTaskStart(game, r)).value.get(0);
        assertTrue(Arrays.asList(GameConfig.GAME1_CODE).contains(drawn.code));

        call(r -> CoinVSDK.getInstance().finshGameTask(game, 1, r));
        assertEquals(drawn.amount, TestSupport.offMain(sdk::getUser).coin);
        assertEquals(19, TestSupport.offMain(() -> CoinVSDK.getInstance().getGameTaskInfo(GameConfig.GAME1_TASK)).time);
    }

    @Test
    public void lostCoinSpendsOnlyWhatTheBalanceHolds() throws Exception {
        TestSupport.offMain(sdk::getUser);
        // At a balance of 0 the spend fails with code 10203 and no balance is reported; after one
        // credit the same call succeeds and takes 20 coins.
        assertEquals("10203", call(r -> sdk.lostCoin("PROP_HINT", r)).failure);

        Task task = TestSupport.offMain(() -> sdk.getTaskInfo("UE22AZ65"));
        long amount = (Long) call(r -> sdk.randomTaskStart(task, r)).value.get(0);
        call(r -> sdk.finshTask(task, 1, r));
        assertNull(call(r -> sdk.lostCoin("PROP_HINT", r)).failure);
        assertEquals(Arrays.asList(amount, amount - 20), coinChanges);
        assertEquals(amount - 20, TestSupport.offMain(sdk::getUser).coin);
    }

    @Test
    public void exchangeRateAndPushReport() throws Exception {
        // The exchange rate needs no account, so it is read before getUser.
        assertEquals(10L, (long) TestSupport.offMain(sdk::getExchangeRate));

        TestSupport.offMain(sdk::getUser);
        Reply groups = call(r -> sdk.setPush("getui", "push-token-1", r));
        assertEquals(Arrays.asList("android", "new_user", "guest"), groups.value.get(0));
    }

    @Test
    public void showNewRedAsksForThePermissionThenPaysOnce() throws Exception {
        TestSupport.offMain(sdk::getUser);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSettings.setCanDrawOverlays(false);
        // Without the overlay permission nothing is paid and the listener gets goPermission; once
        // it is granted the reward is paid with a logo from NEW_RED_CODE, and a second claim fails
        // with 201.
        assertEquals("goPermission", call(r -> sdk.showNewRed(activity, r)).value.get(0));

        ShadowSettings.setCanDrawOverlays(true);
        Reply paid = call(r -> sdk.showNewRed(activity, r));
        long money = (Long) paid.value.get(0);
        assertTrue(Arrays.asList(GameConfig.NEW_RED_CODE).contains(paid.value.get(1)));
        assertEquals(Collections.singletonList(money), coinChanges);
        assertEquals("201", call(r -> sdk.showNewRed(activity, r)).failure);
    }

    @Test
    public void taskInfoForAnEmptyClassifyListListsEveryTask() throws Exception {
        TestSupport.offMain(sdk::getUser);
        // An empty list of classifies is not an empty filter: it returns every task.
        assertFalse(TestSupport.offMain(() -> sdk.getTaskInfo(Collections.emptyList())).isEmpty());
    }

    // ---- helpers ----

    private Reply checkIn() throws Exception {
        return call(r -> CoinVSDK.getInstance().CheckIn(r));
    }

    /** Starts an asynchronous SDK call on a worker thread and waits for its listener. */
    public static Reply call(SdkCall start) throws Exception {
        Reply reply = new Reply();
        TestSupport.offMain(() -> {
            start.run(reply);
            return null;
        });
        TestSupport.until(() -> reply.done);
        return reply;
    }

    /**
     * Lets the started call throw the SDK's checked SDKErrorException.
     */
    public interface SdkCall {
        void run(Reply reply) throws SDKErrorException;
    }

    /** One listener for every SDK callback: the values it was called with, or the failure code. */
    public static final class Reply implements TaskListener, RandomListener, RandomGameListener, CheckListener,
            ReportListener, NewRedListener, InviteListener {
        public volatile List<Object> value;
        public volatile String failure;
        /**
         * The listener may run on a thread other than the polling one; value and failure are
         * written before done, so a poller that reads done as true also sees them through the
         * volatile writes.
         */
        volatile boolean done;

        /**
         * Wraps the callback's arguments in a list, so a no-argument onSuccess gives an empty list
         * and a three-argument one keeps their order.
         */
        private void success(Object... values) {
            value = Arrays.asList(values);
            done = true;
        }

        @Override
        public void onSuccess() {
            success();
        }

        @Override
        public void onSuccess(long coin) {
            success(coin);
        }

        @Override
        public void onSuccess(Game game) {
            success(game);
        }

        @Override
        public void onSuccess(int days, int score, int coin) {
            success(days, score, coin);
        }

        @Override
        public void onSuccess(List reportList) {
            success(reportList);
        }

        @Override
        public void onSuccess(long money, String logo) {
            success(money, logo);
        }

        @Override
        public void onSuccess(int award) {
            success(award);
        }

        @Override
        public void goPermission() {
            // Recorded as a value, not a failure, so a test tells a permission request apart from
            // a payment by value.get(0).
            success("goPermission");
        }

        @Override
        public void onFailure(String error) {
            // value stays null on failure and failure stays null on success, which lostCoin's test
            // checks with assertNull.
            failure = error;
            done = true;
        }
    }
}
