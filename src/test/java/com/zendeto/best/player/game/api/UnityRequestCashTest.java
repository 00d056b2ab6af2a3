/*
 * Exercises UnityRequest.cashWithdrawal and getExchangeRate from a started UnityPlayerActivity
 * after its init has logged in to the rewards server, which setUp detects by waiting until
 * CoinPreferencesManager holds both a token and a user uid. Bridge calls run off the main thread
 * through UnityRequestAdsTest.unity, and results are checked through started intents, toasts,
 * preferences and the cash task's remaining count as CoinSDK reports it.
 */
package com.zendeto.best.player.game.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.ixdazo.app.sdk.coinsdk.CoinSDK;
import com.ixdazo.app.sdk.coinsdk.UI.CoinMoneyActivity;
import com.ixdazo.app.sdk.coinsdk.UI.WXActivity;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.unity3d.player.UnityPlayerActivity;
import com.zendeto.best.player.game.manager.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

/** Cash-out asked for by the Unity game through UnityRequest, from the launcher activity the app starts with. */
@RunWith(RobolectricTestRunner.class)
public class UnityRequestCashTest {

    /**
     * Task id passed to CoinSDK.getTaskInfo; the returned time field is how often the task may
     * still be finished.
     */
    private static final String CASH_TASK = "YOUR_CASH_TASK_ID";

    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // UnityRequest.init logs in to the rewards server
        TestSupport.until(() -> !TextUtils.isEmpty(CoinPreferencesManager.getInstance().getToken())
                && !TextUtils.isEmpty(CoinPreferencesManager.getInstance().getUserUid()));
        // Empties the started-activity queue so nextStarted and the null check below see only
        // intents the test caused.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission request of the start
        }
    }

    @Test
    public void cashWithdrawalFinishesTheCashTaskWhenItMayAndOpensTheMoneyScreen() {
        // A withdrawal with false leaves the count unchanged, and one with true takes one off; the
        // amount travels as the "num" extra either way.
        int left = cashTasksLeft();
        UnityRequestAdsTest.unity(() -> UnityRequest.cashWithdrawal("CashPanel", false, 0.3));
        Intent intent = nextStarted();
        assertEquals(CoinMoneyActivity.class.getName(), intent.getComponent().getClassName());
        // Delta 0 requires the exact amount.
        assertEquals(0.3, intent.getDoubleExtra("num", 0), 0);
        assertEquals(left, cashTasksLeft());

        UnityRequestAdsTest.unity(() -> UnityRequest.cashWithdrawal("CashPanel", true, 0.5));
        intent = nextStarted();
        assertEquals(CoinMoneyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0.5, intent.getDoubleExtra("num", 0), 0);
        assertEquals(left - 1, cashTasksLeft());
    }

    @Test
    public void cashWithdrawalOfflineOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the bridge see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        UnityRequestAdsTest.unity(() -> UnityRequest.cashWithdrawal("CashPanel", true, 0.3));
        TestSupport.idle(500);
        assertEquals("网络断开，请重新连接网络", ShadowToast.getTextOfLatestToast());
        // Offline, the toast is the only effect: no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cashWithdrawalWithAnExpiredLoginOpensWeChatLogin() {
        // The flag is set to true first so reading false afterwards proves the expired login
        // cleared it; the default of true in getParam serves the same check.
        SharedPreferencesUtil.setParam(activity, "wxlogin", true);
        // A token the server does not accept makes the withdrawal fail as an expired login.
        CoinPreferencesManager.getInstance().setToken("expired");
        UnityRequestAdsTest.unity(() -> UnityRequest.cashWithdrawal("CashPanel", true, 0.3));
        assertEquals(WXActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("登录过期", ShadowToast.getTextOfLatestToast());
        assertEquals(false, SharedPreferencesUtil.getParam(activity, "wxlogin", true));
    }

    @Test
    public void exchangeRateIsTheServers() {
        assertEquals(10L, (long) UnityRequestAdsTest.unity(UnityRequest::getExchangeRate)); // co2caRate of stubs/data/rewards.json
    }

    // ---- helpers ----

    private Intent nextStarted() {
        // The start happens asynchronously, so the helper polls for the intent before taking it
        // off the queue.
        TestSupport.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** How often the account may still finish the cash task, asked of the server off the main thread. */
    private int cashTasksLeft() {
        // The server query runs off the main thread through the same helper the bridge calls use.
        return UnityRequestAdsTest.unity(() -> CoinSDK.getInstance().getTaskInfo(CASH_TASK).time);
    }
}
