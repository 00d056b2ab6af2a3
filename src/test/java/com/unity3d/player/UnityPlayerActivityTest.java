/*
 * Drives UnityPlayerActivity through Robolectric. launch builds and sets it up, and signIn walks
 * the login button through WXActivity and WXEntryActivity until the login button hides. Small
 * helpers read view visibility, the progress text and the messages the game received. setUp pauses
 * the Choreographer, clears the RemoteManager singleton and UnityRequest.hasOpen, and records how
 * many UnityPlayer messages already exist, so sent only looks at later ones. The tests cover the
 * splash and its ad timing against openGame, the broadcast receivers, Back and the exit dialog,
 * lifecycle forwarding, the cached remote config and share links.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdazo.app.sdk.coinsdk.UI.WXActivity;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.nx.game.win.champion.wxapi.WXEntryActivity;
import com.zendeto.best.player.game.R;
import com.zendeto.best.player.game.activity.PicChooseActivity;
import com.zendeto.best.player.game.api.UnityRequest;
import com.zendeto.best.player.game.manager.RemoteManager;
import com.zendeto.best.player.game.manager.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import support.TestSupport;

/** The launcher: start, WeChat login and splash, receivers, Back, lifecycle, remote config, share link. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Action prefix for the broadcasts the activity receives; RELOGIN, CASH_SHOW, CASH_CLICK,
     * WITHDRAWAL and WECHAT_LOGIN are appended to it.
     */
    private static final String PKG = "com.nx.game.win.champion.";
    /**
     * Index into UnityPlayer.getSentMessages taken at setUp; sent ignores every message before it.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        // animations run on the looper's clock, not straight to their end
        ShadowChoreographer.setPaused(true);
        TestSupport.forget(RemoteManager.class);
        UnityRequest.hasOpen = false;
        // Taken last in setUp, so only messages caused by the test body itself count.
        mark = UnityPlayer.getSentMessages().size();
    }

    /** True once the game got gameObject.method(arg) since the test began. */
    private boolean sent(String gameObject, String method, String arg) {
        List<String[]> all = UnityPlayer.getSentMessages();
        for (String[] m : all.subList(mark, all.size())) {
            // m[0] is the game object, m[1] the method and m[2] the argument; entries with a null
            // game object never match, and all three fields must be equal.
            if (m[0] != null && m[0].equals(gameObject) && m[1].equals(method) && m[2].equals(arg)) {
                return true;
            }
        }
        return false;
    }

    private static ActivityController<UnityPlayerActivity> launch() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String progress(Activity a) {
        return ((TextView) a.findViewById(R.id.progress_text)).getText().toString();
    }

    /** Taps 微信登录 and lets the WeChat stand-in answer through WXActivity and WXEntryActivity. */
    private static void signIn(UnityPlayerActivity a) {
        a.findViewById(R.id.login).performClick();
        // Each step takes the next started intent and checks its target class before building the
        // activity, so a flow that starts something else fails here rather than later.
        Intent wx = shadowOf(a).getNextStartedActivity();
        assertEquals(WXActivity.class.getName(), wx.getComponent().getClassName());
        WXActivity wxActivity = Robolectric.buildActivity(WXActivity.class, wx).setup().get();
        wxActivity.findViewById(com.ixdazo.app.sdk.coinsdk.R.id.wx_btn).performClick();
        Intent entry = shadowOf(wxActivity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        // WXEntryActivity is only created, not resumed; the wait that follows ends once the
        // launcher has hidden its login button.
        Robolectric.buildActivity(WXEntryActivity.class, entry).create();
        TestSupport.until(() -> visibility(a, R.id.login) == View.INVISIBLE);
    }

    private static void setWxLogin(boolean value) {
        // wxlogin is the preference the launcher reads at start; when it is true the login button
        // is hidden and Unity is attached at once, as
        // laterStartSkipsLoginAndTheSplashWaitsForTheAd checks.
        SharedPreferencesUtil.setParam(RuntimeEnvironment.getApplication(), "wxlogin", value);
    }

    @Test
    public void startShowsSplashWithLoginAndAgreementsAndLogsInTheCoinSdk() {
        UnityPlayerActivity a = launch().get();
        assertEquals(View.VISIBLE, visibility(a, R.id.splash_view));
        assertEquals(View.VISIBLE, visibility(a, R.id.login));
        assertEquals(View.INVISIBLE, visibility(a, R.id.progress_box));
        // No Unity view is attached before login; signing in is what adds mUnityPlayer to this
        // layout.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.unity_layout)).getChildCount());

        a.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://docs.example/privacy", privacy.getDataString());
        a.findViewById(R.id.service).performClick();
        assertEquals("https://docs.example/service", shadowOf(a).getNextStartedActivity().getDataString());

        // The launcher logs the coin SDK in by itself, so the test only ends once a Uid is stored.
        TestSupport.until(() -> !CoinPreferencesManager.getInstance().getUserUid().isEmpty());
    }

    @Test
    public void weChatLoginAttachesUnityAndClosesTheSplashAfterOpenGameAndTheAd() {
        UnityPlayerActivity a = launch().get();
        TestSupport.until(() -> !CoinPreferencesManager.getInstance().getUserUid().isEmpty());

        signIn(a);
        assertTrue((boolean) SharedPreferencesUtil.getParam(a, "wxlogin", false));
        assertEquals(View.VISIBLE, visibility(a, R.id.progress_box));
        // assertSame checks that the child is the activity's own mUnityPlayer instance, not merely
        // some view.
        assertSame(a.mUnityPlayer, ((ViewGroup) a.findViewById(R.id.unity_layout)).getChildAt(0));
        assertTrue(sent("MoneyManager", "onWeChatLoginCallback", ""));

        // the splash ad shows and the progress runs to 70 % while the game loads
        TestSupport.until(() -> ((ViewGroup) a.findViewById(R.id.splash_ad_layout)).getChildCount() > 0);
        // After 4000 ms on the looper clock the progress stands at 70% and the splash stays up,
        // because the game has not yet reported it is open.
        TestSupport.idle(4000);
        assertEquals("70%", progress(a));
        assertEquals(View.VISIBLE, visibility(a, R.id.splash_view));

        // openGame is the game's ready signal; only after it can the splash go and the progress
        // reach 100%.
        UnityRequest.openGame();
        TestSupport.until(() -> visibility(a, R.id.splash_view) == View.GONE);
        assertEquals("100%", progress(a));
    }

    @Test
    public void laterStartSkipsLoginAndTheSplashWaitsForTheAd() {
        setWxLogin(true);
        UnityPlayerActivity a = launch().get();
        assertEquals(View.INVISIBLE, visibility(a, R.id.login));
        assertEquals(View.VISIBLE, visibility(a, R.id.progress_box));
        assertSame(a.mUnityPlayer, ((ViewGroup) a.findViewById(R.id.unity_layout)).getChildAt(0));

        // the game is ready before the splash ad (shown after one second): the splash stays until it shows
        UnityRequest.openGame();
        // At 800 ms the one-second ad has not shown yet, so a VISIBLE splash here shows that
        // readiness alone does not close it.
        TestSupport.idle(800);
        assertEquals(View.VISIBLE, visibility(a, R.id.splash_view));
        TestSupport.until(() -> visibility(a, R.id.splash_view) == View.GONE);
        assertTrue(((ViewGroup) a.findViewById(R.id.splash_ad_layout)).getChildCount() > 0);
    }

    @Test
    public void failedSplashAdStillLetsTheSplashClose() {
        setWxLogin(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash ad fails, yet openGame must still close the splash,
        // and the ad layout ends up GONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        UnityPlayerActivity a = launch().get();
        UnityRequest.openGame();
        TestSupport.until(() -> visibility(a, R.id.splash_view) == View.GONE);
        assertEquals(View.GONE, visibility(a, R.id.splash_ad_layout));
    }

    @Test
    public void reLoginShowsTheLoginSplashAgainAndTheSameWeChatUserSignsInAgain() {
        UnityPlayerActivity a = launch().get();
        TestSupport.until(() -> !CoinPreferencesManager.getInstance().getUserUid().isEmpty());
        signIn(a);
        String uid = CoinPreferencesManager.getInstance().getUserUid();
        UnityRequest.openGame();
        TestSupport.until(() -> visibility(a, R.id.splash_view) == View.GONE);

        // RELOGIN resets wxlogin to false and brings back the splash with its login button, as the
        // three checks below require.
        a.sendBroadcast(new Intent(PKG + "RELOGIN"));
        TestSupport.idle(100);
        assertEquals(View.VISIBLE, visibility(a, R.id.splash_view));
        assertEquals(View.VISIBLE, visibility(a, R.id.login));
        assertFalse((boolean) SharedPreferencesUtil.getParam(a, "wxlogin", true));

        signIn(a);
        TestSupport.until(() -> visibility(a, R.id.splash_view) == View.GONE);
        ViewGroup unity = a.findViewById(R.id.unity_layout);
        // After the second signIn exactly one child remains, so logging in again must not attach
        // the player twice; the Uid is unchanged because the same WeChat user signs in.
        assertEquals(1, unity.getChildCount());
        assertSame(a.mUnityPlayer, unity.getChildAt(0));
        assertEquals(uid, CoinPreferencesManager.getInstance().getUserUid());
    }

    @Test
    public void receiversReportCashPagesWithdrawalAndPlayTime() {
        UnityPlayerActivity a = launch().get();
        a.sendBroadcast(new Intent(PKG + "CASH_SHOW"));
        a.sendBroadcast(new Intent(PKG + "CASH_CLICK"));
        // cashWithdrawal runs before the WITHDRAWAL broadcast, so that broadcast has a game
        // object, CashView, to answer with onCashWithdrawalCallback.
        UnityRequest.cashWithdrawal("CashView", false, 2.0);
        a.sendBroadcast(new Intent(PKG + "WITHDRAWAL"));
        TestSupport.until(() -> TestSupport.reported("Melon_cash_show") && TestSupport.reported("Melon_cash_click")
                && TestSupport.reported("Melon_withdrawsuccess"));
        assertTrue(sent("CashView", "onCashWithdrawalCallback", "onCashWithdrawalCallback"));

        // A reason of lock must not report play time; homekey and recentapps both do.
        a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "lock"));
        TestSupport.idle(300);
        assertFalse(TestSupport.reported("user_play_time"));
        a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        TestSupport.until(() -> TestSupport.reported("user_play_time") && TestSupport.reported("Per_active_stage"));
        // The log is cleared before recentapps, so the wait below cannot be met by the earlier
        // homekey entry.
        ShadowLog.clear();
        a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        TestSupport.until(() -> TestSupport.reported("user_play_time"));
    }

    @Test
    public void backGoesToTheGameWhoseExitDialogStaysOrQuits() {
        UnityPlayerActivity a = launch().get();
        // Back is forwarded to the game as a message, and the activity itself does not finish.
        a.onBackPressed();
        assertTrue(sent("StarGameMainView", "onBackPressed", "onBackPressed"));
        assertFalse(a.isFinishing());

        // The game answers through UnityRequest.onBackPressed, which shows the exit dialog; play
        // dismisses it, exit finishes the activity.
        UnityRequest.onBackPressed();
        TestSupport.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.play).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());

        UnityRequest.onBackPressed();
        TestSupport.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(a.isFinishing());
        TestSupport.until(() -> TestSupport.reported("quit_dialog_show"));
    }

    @Test
    public void lifecycleReachesUnityAndTheGame() {
        ActivityController<UnityPlayerActivity> c = launch();
        assertTrue(sent("StarGameMainView", "onResume", "onResume"));
        c.pause();
        assertTrue(sent("StarGameMainView", "onPause", "onPause"));
        // Unity's own pause and destroy are seen only through entries under the UnityPlayer log
        // tag.
        assertTrue(unityLogged("pause"));
        c.stop().destroy();
        assertTrue(unityLogged("destroy"));
    }

    private static boolean unityLogged(String call) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.equals(call)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void resumeFetchesTheRemoteConfigOverHttpsAndLooksUpTheCity() throws Exception {
        UnityPlayerActivity a = launch().get();
        // Both the config stored under cf/config and the city lookup must be present before the
        // comparisons below.
        TestSupport.until(() -> !a.getSharedPreferences("cf", Context.MODE_PRIVATE).getString("config", "").isEmpty()
                && !RemoteManager.getInstance(a).getCity().isEmpty());
        String expected;
        try (InputStream in = getClass().getResourceAsStream("/stubs/config/com.nx.game.win.champion/gameconfig-wipestar7.json")) {
            expected = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Both sides go through JSONObject.toString, so whitespace in the resource file does not
        // affect the comparison.
        assertEquals(new JSONObject(expected).toString(),
                new JSONObject(a.getSharedPreferences("cf", Context.MODE_PRIVATE).getString("config", "")).toString());
        assertEquals("hangzhou", RemoteManager.getInstance(a).getCity());
        assertTrue(RemoteManager.getInstance(a).isShuaBaoFirst("reward"));
        assertEquals(3, RemoteManager.getInstance(a).ShuaBaoShowTime("reward"));
        // kept: a later start reads it before any fetch
        TestSupport.forget(RemoteManager.class);
        assertTrue(RemoteManager.getInstance(a).isShuaBaoFirst("reward"));
    }

    @Test
    public void shareLinkOpensTheLinkDialogAndThePictureChooserWithItsCode() {
        ActivityController<UnityPlayerActivity> c = launch();
        UnityPlayerActivity a = c.get();
        // a plain start of the running app is no link: no dialog
        c.newIntent(new Intent(Intent.ACTION_MAIN));
        TestSupport.idle(100);
        assertNull(ShadowDialog.getLatestDialog());

        // the link the share card's QR holds opens this activity
        String link = RemoteManager.getInstance(a).getShareUrl() + "?um_chnnl=share&code=AB12CD";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest routes the browsable share link to this activity, which is how
        // a scanned QR opens it.
        assertEquals(UnityPlayerActivity.class.getName(), a.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        c.newIntent(view);
        // The code query parameter, AB12CD, is shown in the dialog and later passed as the code
        // extra to PicChooseActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("AB12CD", ((TextView) dialog.findViewById(R.id.code)).getText().toString());
        dialog.findViewById(R.id.link).performClick();
        TestSupport.idle(100);
        Intent pic = shadowOf(a).getNextStartedActivity();
        assertEquals(PicChooseActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals("AB12CD", pic.getStringExtra("code"));
        TestSupport.until(() -> TestSupport.reported("Melon_importskin_guide_import"));
    }

    @Test
    public void aWeChatBindingWhileTheGameRunsKeepsTheOneUnityView() {
        setWxLogin(true);
        UnityPlayerActivity a = launch().get();
        a.sendBroadcast(new Intent(PKG + "WECHAT_LOGIN")); // as WXActivity sends on a binding
        TestSupport.idle(100);
        ViewGroup unity = a.findViewById(R.id.unity_layout);
        // The WECHAT_LOGIN broadcast arrives while Unity is already attached and must still leave
        // a single child.
        assertEquals(1, unity.getChildCount());
        assertSame(a.mUnityPlayer, unity.getChildAt(0));
    }

    @Test
    public void gameReadyLateInTheFirstRunClosesTheSplashAtTheEndOfItsOwnRun() {
        setWxLogin(true);
        UnityPlayerActivity a = launch().get();
        TestSupport.idle(3400); // the splash ad has shown; the first run (3700 ms) is near its end
        UnityRequest.openGame();
        // Since 3400 + 400 = 3800 ms is past the first run's 3700 ms end and the splash is still
        // visible, a ready signal late in the first run does not close it with that run.
        TestSupport.idle(400);
        assertEquals(View.VISIBLE, visibility(a, R.id.splash_view));
        TestSupport.until(() -> visibility(a, R.id.splash_view) == View.GONE);
        assertEquals("100%", progress(a));
    }
}
