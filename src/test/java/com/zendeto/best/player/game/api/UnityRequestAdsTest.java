/*
 * Drives UnityRequest's ad bridge end to end under Robolectric: each test seeds a remote config
 * into the "cf" preferences, starts UnityPlayerActivity, then calls the bridge from a background
 * thread as Unity does and idles the main looper until the result appears. Outcomes are read from
 * three places: the messages UnityPlayer records as sent back to the game (the newest
 * "VideoCallback" addressed to GAME), the dialogs and views the ads put on screen, and the
 * analytics events TestSupport saw reported. setUp clears UnityRequest's static ad slots and flags
 * because statics survive from one test to the next. watchReward tells which network served a
 * reward by whether mNXRewardAD is set while the dialog shows.
 */
package com.zendeto.best.player.game.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zendeto.best.player.game.R;
import com.zendeto.best.player.game.manager.FullScreenAD;
import com.zendeto.best.player.game.manager.RemoteManager;
import com.zendeto.best.player.game.manager.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import support.TestSupport;

/** The ads the Unity game asks for through UnityRequest, from the launcher activity the app starts with. */
@RunWith(RobolectricTestRunner.class)
public class UnityRequestAdsTest {

    /**
     * Object name passed to every bridge call; lastVideoCallback asserts that callbacks come back
     * addressed to it.
     */
    private static final String GAME = "TaskEntry";
    /**
     * A shuabao block with sbfirst false and sbpv 0, so shuabao is never preferred and has no
     * daily shows; used wherever only the bigwin path matters.
     */
    private static final String OFF = "{\"sbfirst\":false,\"level\":0,\"interval\":0,\"sbpv\":0}";

    /**
     * Kept so a test can drive pause and resume on the same activity.
     */
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        // singletons and statics that outlive Robolectric's per-test Application
        TestSupport.forget(RemoteManager.class);
        TestSupport.forget(c.b.a.a.AdManager.class);
        // These statics hold the loaded ads and the show flags; clearing them keeps one test from
        // starting with an ad or flag left by another.
        UnityRequest.mNXRewardAD = null;
        UnityRequest.mNXFullScreenVideoAD = null;
        UnityRequest.mNXBannerAD = null;
        UnityRequest.canShow = false;
        UnityRequest.complete = false;
        UnityRequest.streamAdData = null;
    }

    @Test
    public void rewardAdTellsTheGameSussAndReportsTheMilestone() {
        start(OFF, OFF);
        unity(() -> UnityRequest.fillNXRewardAD(GAME));
        // The bridge answers with the strings "true" or "false" rather than booleans, so the poll
        // compares text.
        TestSupport.until(() -> "true".equals(unity(() -> UnityRequest.isRewardCached(GAME))));

        assertEquals("bigwin", watchReward());
        TestSupport.until(() -> TestSupport.reported("reward_1"));
        // Showing the ad consumes the cached one, so the cache reads "false" again until the next
        // fill.
        assertEquals("false", unity(() -> UnityRequest.isRewardCached(GAME)));
    }

    @Test
    public void rewardAdOfflineTellsTheGameNoAd() {
        start(OFF, OFF);
        offline();
        // Counting messages first lets the wait below react to a new message rather than one
        // already sent.
        int before = sent();
        unity(() -> UnityRequest.showNXRewardAD(GAME));
        TestSupport.until(() -> sent() > before);

        // The callback is given as the failure message so a mismatch shows the actual text; only
        // its start is fixed.
        assertTrue(lastVideoCallback(), lastVideoCallback().startsWith("no ad bigwin"));
        assertEquals("网络断开，请重新连接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardAdFallsBackToShuabaoWhenBigWinFails() {
        // With sbfirst false and sbpv 3, bigwin is tried first; offline it fails, shuabao is tried
        // next and fails too, so the last callback names shuabao.
        start("{\"sbfirst\":false,\"level\":0,\"interval\":0,\"sbpv\":3}", OFF);
        offline();
        int before = sent();
        unity(() -> UnityRequest.showNXRewardAD(GAME));
        TestSupport.until(() -> sent() > before);

        assertEquals("no ad shuabao", lastVideoCallback());
    }

    @Test
    public void shuabaoRewardComesFirstUntilTheDailyCap() {
        start("{\"sbfirst\":true,\"level\":0,\"interval\":0,\"sbpv\":3}", OFF); // 3 a day
        // No fill call is needed here: with shuabao first and shows left, the reward already
        // counts as cached right after start.
        assertEquals("true", unity(() -> UnityRequest.isRewardCached(GAME)));

        assertEquals("shuabao", watchReward());
        // Each shuabao show raises "rewardsb_show" by one, here from 0 to 1.
        assertEquals(1, SharedPreferencesUtil.getParam(activity, "rewardsb_show", 0));
        TestSupport.until(() -> TestSupport.reported("sb_reward_show"));

        // Setting the counter to the cap of 3 makes the next show go to bigwin and leaves the
        // counter at 3.
        SharedPreferencesUtil.setParam(activity, "rewardsb_show", 3);
        assertEquals("bigwin", watchReward());
        assertEquals(3, SharedPreferencesUtil.getParam(activity, "rewardsb_show", 0));
    }

    @Test
    public void shuabaoRewardWaitsItsIntervalAfterEachShow() {
        // With interval 1, shuabao needs one other show between its own even though it comes
        // first: show one goes to bigwin, show two to shuabao, show three to bigwin again.
        start("{\"sbfirst\":true,\"level\":0,\"interval\":1,\"sbpv\":5}", OFF);
        assertEquals("bigwin", watchReward());
        assertEquals("shuabao", watchReward());
        assertEquals("bigwin", watchReward());
    }

    @Test
    public void fullScreenVideoIsCachedShownAndReleased() {
        start(OFF, OFF);
        unity(() -> UnityRequest.fillFullScreenVideo(GAME));
        TestSupport.until(() -> "true".equals(unity(() -> UnityRequest.isFullScreenCache(GAME))));

        unity(() -> UnityRequest.showFullScreenVideo(GAME));
        // Idling lets the main looper put the dialog up before it is checked.
        TestSupport.idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tapClose();
        assertEquals("false", unity(() -> UnityRequest.isFullScreenCache(GAME)));
    }

    @Test
    public void streamAdComesFirstForFullScreenUntilTheDailyCap() {
        // Fullscreen allows one shuabao show a day, so the first request starts FullScreenAD and
        // the second, over the cap, falls back to the dialog ad.
        start(OFF, "{\"sbfirst\":true,\"level\":0,\"interval\":0,\"sbpv\":1}");
        unity(() -> UnityRequest.showFullScreenVideo(GAME));
        TestSupport.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenAD.class.getName(), intent.getComponent().getClassName());
        // Runs the started FullScreenAD so its show completes before the daily counter is checked.
        Robolectric.buildActivity(FullScreenAD.class, intent).setup();
        assertEquals(1, SharedPreferencesUtil.getParam(activity, "fullscreensb_show", 0));

        unity(() -> UnityRequest.showFullScreenVideo(GAME));
        TestSupport.idle(500);
        // A null next intent proves the second request did not start FullScreenAD again.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void interstitialIsShown() {
        start(OFF, OFF);
        unity(() -> UnityRequest.showNXInterstitialAD(GAME));
        TestSupport.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The interstitial dialog must hold a view with that text somewhere in its view tree.
        assertNotNull(TestSupport.withText(dialog.getWindow().getDecorView(), "广告"));
        tapClose();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerIsShownDestroyedAndWokenUp() {
        start(OFF, OFF);
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        unity(() -> UnityRequest.showBannerAD("home"));
        TestSupport.idle(500);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        // The bridge method keeps its spelling "destory"; it empties the container.
        unity(() -> UnityRequest.destoryBannerAD("home"));
        TestSupport.idle(50);
        assertEquals(0, banner.getChildCount());

        // wakeup puts a banner back after it was destroyed by the game.
        unity(UnityRequest::wakeup);
        TestSupport.idle(500);
        assertEquals(1, banner.getChildCount());
        TestSupport.until(() -> TestSupport.reported("nx_ad_banner_show"));
        click(banner, "×"); // the player closes it
        assertEquals(0, banner.getChildCount());
        // After the player closes it, wakeup is held back until three minutes have passed since
        // "wakeupTime".
        unity(UnityRequest::wakeup);
        TestSupport.idle(500);
        assertEquals(0, banner.getChildCount()); // not again within 3 minutes
        // 181 000 ms is three minutes (180 000) plus one second, so the gate is just passed.
        SharedPreferencesUtil.setParam(activity, "wakeupTime", System.currentTimeMillis() - 181_000); // 3 minutes on
        unity(UnityRequest::wakeup);
        TestSupport.idle(500);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void expressAdIsFilledShownAndDestroyed() {
        start(OFF, OFF);
        ViewGroup express = activity.findViewById(R.id.express_layout);
        // Filling loads the express ad; the idle gives it time before showExpressAD places it.
        unity(() -> UnityRequest.fillExpressAD("home"));
        TestSupport.idle(500);
        unity(() -> UnityRequest.showExpressAD("home"));
        TestSupport.idle(50);
        assertEquals(View.VISIBLE, express.getVisibility());
        assertEquals(1, express.getChildCount());

        unity(() -> UnityRequest.destoryExpressAD("home"));
        TestSupport.idle(50);
        // Destroying both hides the container and removes its child.
        assertEquals(View.GONE, express.getVisibility());
        assertEquals(0, express.getChildCount());
    }

    @Test
    public void resumeAfterPauseShowsASplashAd() {
        start(OFF, OFF);
        ViewGroup splashAd = activity.findViewById(R.id.splash_ad_layout);
        // The first start alone leaves the splash layout empty; only a pause followed by a resume
        // puts a splash ad in it.
        TestSupport.idle(1000);
        assertEquals(0, splashAd.getChildCount());
        controller.pause().resume();
        TestSupport.idle(800);
        assertEquals(View.VISIBLE, splashAd.getVisibility());
        assertEquals(1, splashAd.getChildCount());
        TestSupport.until(() -> TestSupport.reported("nx_ad_splash_show"));
    }

    // ---- helpers ----

    /** Starts the launcher with a remote config just fetched (kept in RemoteManager's preferences). */
    private void start(String reward, String fullscreen) {
        // The config goes under "config" with "checktime" set to now, so RemoteManager treats it
        // as just fetched; commit writes synchronously so it is in place before the activity reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("cf", Context.MODE_PRIVATE).edit()
                .putString("config", "{\"sbconfig\":{\"discity\":[],\"reward\":" + reward + ",\"fullscreen\":" + fullscreen + "}}")
                .putLong("checktime", System.currentTimeMillis()).commit();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // later checks see only intents the test caused.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission request of the start
        }
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes connectivity checks report the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs a bridge call off the main thread, as Unity does. */
    static void unity(Runnable call) {
        // Adapts the Runnable to the Callable overload, returning null.
        unity(() -> {
            call.run();
            return null;
        });
    }

    static <T> T unity(Callable<T> call) {
        try {
            // offMain runs the call on another thread and hands back its result; any exception
            // becomes an AssertionError so the test fails with the cause attached.
            return TestSupport.offMain(call);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int sent() {
        // Each recorded message is an array of object name, method name and message text, as
        // lastVideoCallback reads it.
        return UnityPlayer.getSentMessages().size();
    }

    private static String lastVideoCallback() {
        List<String[]> messages = UnityPlayer.getSentMessages();
        // Scans from the newest message backwards; returns null when no VideoCallback was sent.
        for (int i = messages.size() - 1; i >= 0; i--) {
            String[] m = messages.get(i);
            if ("VideoCallback".equals(m[1])) {
                assertEquals(GAME, m[0]);
                return m[2];
            }
        }
        return null;
    }

    /** Plays a reward ad to its end from the game's call; tells which network served it. */
    private String watchReward() {
        unity(() -> UnityRequest.showNXRewardAD(GAME));
        TestSupport.idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Read while the dialog is still up, before tapClose, since the slot may change once the
        // ad closes.
        String network = UnityRequest.mNXRewardAD != null ? "bigwin" : "shuabao";
        tapClose();
        // Every completed watch must end with a "suss" callback to the game.
        assertEquals("suss", lastVideoCallback());
        return network;
    }

    /** Waits out the ad's countdown and taps its close button. */
    private static void tapClose() {
        // 3100 ms covers a three second countdown plus 100 ms before the close button is looked
        // up.
        TestSupport.idle(3100);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        TestSupport.idle(50);
    }

    private static void click(View root, String text) {
        View v = TestSupport.withText(root, text);
        // The failure message names the text that was not found.
        assertNotNull("no view reading " + text, v);
        v.performClick();
    }

    @Test
    public void shuabaoRewardClosedBeforeItsRewardIsNoSussAfterAnEarlierReward() {
        // Same interval rule as above: the first show goes to bigwin, so the next one is shuabao.
        start("{\"sbfirst\":true,\"level\":0,\"interval\":1,\"sbpv\":5}", OFF);
        assertEquals("bigwin", watchReward());
        unity(() -> UnityRequest.showNXRewardAD(GAME));
        TestSupport.idle(500);
        // the player closes it during the countdown (the stand-in's close unlocks only with the reward)
        View close = TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "3");
        // The button is disabled during the countdown; enabling it lets the click stand for an
        // early close.
        close.setEnabled(true);
        close.performClick();
        // An early close sends "false" instead of "suss", even though the previous reward
        // completed.
        assertEquals("false", lastVideoCallback());
    }
}
