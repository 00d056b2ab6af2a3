/*
 * Robolectric tests of the WeChat binding flow. signIn taps WXActivity's WeChat button, builds
 * WXEntryActivity from the intent that tap started, and tears WXActivity down once it is
 * finishing; loginBroadcast scans the application's sent broadcasts for the WECHAT_LOGIN action.
 * Each test first logs a coin user in off the main thread, then checks the toast, the broadcast,
 * the hasWX flag and which Uid the preferences hold after signing in. The second test exits and
 * logs in a new user before signing in again, and expects the session to go back to the first
 * account.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.nx.game.win.champion.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class WXActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so the Uid comparisons below only involve values produced within
        // one test.
        TestSupport.freshStart();
    }

    /** Taps the WeChat button and lets WeChat's answer reach WXEntryActivity. */
    static void signIn() {
        ActivityController<WXActivity> c = Robolectric.buildActivity(WXActivity.class).setup();
        WXActivity wx = c.get();
        wx.findViewById(R.id.wx_btn).performClick();
        // The intent WXActivity started is handed to WXEntryActivity unchanged;
        // getNextStartedActivity consumes it, so a second signIn in the same test reads the next
        // one.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(wx).getNextStartedActivity()).setup();
        // Pause, stop and destroy run only after WXActivity is finishing, so a later signIn starts
        // from a newly built activity.
        TestSupport.until(wx::isFinishing);
        c.pause().stop().destroy();
    }

    static boolean loginBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Matches on the action string alone, so repeated sign-ins that each send the
            // broadcast still give true.
            if ("com.nx.game.win.champion.WECHAT_LOGIN".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bindsWeChatToTheAccount() throws Exception {
        // loginUser goes through TestSupport.offMain because APIRequestTest shows such calls fail
        // with code 110 on the UI thread.
        String uid = TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser()).Uid;
        signIn();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(loginBroadcast());
        assertTrue(TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser()).hasWX);
        assertEquals(uid, CoinPreferencesManager.getInstance().getUserUid());
    }

    @Test
    public void weChatOfAnotherAccountLogsInToIt() throws Exception {
        String first = TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser()).Uid;
        signIn();
        // exit drops the local session, so the next loginUser yields a different Uid, as the
        // assertion below requires.
        CoinPreferencesManager.getInstance().exit();
        String second = TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser()).Uid;
        assertNotEquals(first, second);
        // the device's WeChat user signs in again, now on the new account
        signIn();
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        // Both the stored Uid and a fresh loginUser must name the first account: the WeChat user
        // brings the session back to the account it was bound to.
        assertEquals(first, CoinPreferencesManager.getInstance().getUserUid());
        assertEquals(first, TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser()).Uid);
    }
}
