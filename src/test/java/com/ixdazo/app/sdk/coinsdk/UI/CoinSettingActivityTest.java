/*
 * Checks the settings screen under Robolectric: the lock-screen switch with its overlay-permission
 * request, the QQ tip dialog, the About toast, the web page, the back button and logout. The open
 * helper builds the screen with a phone extra, and each test starts from TestSupport.freshStart.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CoinSettingActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /**
     * With phone 0 the logout button is disabled, as qqTipAboutWebPageAndBack shows; the logout
     * test passes a number so the button can be pressed.
     */
    static CoinSettingActivity open(long phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinSettingActivity.class).putExtra("phone", phone);
        return Robolectric.buildActivity(CoinSettingActivity.class, intent).setup().get();
    }

    @Test
    public void lockScreenSwitchAsksForOverlayAndKeepsTheSetting() {
        // Overlay permission starts ungranted for this test.
        ShadowSettings.setCanDrawOverlays(false);
        CoinSettingActivity s = open(0);
        CheckBox lock = s.findViewById(R.id.lock_screen);
        // On the first screen the click leaves the stored lock setting false and starts no
        // activity.
        lock.performClick();
        assertFalse(CoinPreferencesManager.getInstance().getScreenLock());
        assertEquals(null, shadowOf(s).getNextStartedActivity());

        // the switch shows the kept setting when the screen opens again (as the lock-screen task row opens it)
        s = open(0);
        lock = s.findViewById(R.id.lock_screen);
        assertFalse(lock.isChecked());
        // On the reopened screen the same click stores true and starts the overlay-permission
        // settings for this package.
        lock.performClick();
        assertTrue(CoinPreferencesManager.getInstance().getScreenLock());
        Intent grant = shadowOf(s).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());
        assertEquals(Uri.parse("package:" + s.getPackageName()), grant.getData());
    }

    @Test
    public void qqTipAboutWebPageAndBack() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup(); // the host, which answers About
        CoinSettingActivity s = open(0);
        // Phone 0 leaves the logout button disabled.
        assertFalse(s.findViewById(R.id.setting_btn).isEnabled());
        s.findViewById(R.id.setting_qq_btn).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("如果您遇见任何提现相关问题，联系QQ:YOUR_QQ_NUMBER",
                ((TextView) tip.findViewById(R.id.tip_text)).getText().toString());
        // The confirm button closes the tip dialog.
        tip.findViewById(R.id.tip_suss).performClick();
        assertFalse(tip.isShowing());

        s.findViewById(R.id.setting_about_btn).performClick();
        // Idling lets the About toast be posted.
        TestSupport.idle(100);
        assertEquals("版本号：v1.0", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.setting_web_btn).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        // The WebView loads the privacy string resource as its URL.
        assertEquals(web.getString(R.string.privacy), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        s.findViewById(R.id.setting_back_image).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void logoutMakesTheNextLoginANewAccount() throws Exception {
        // The first login's Uid is kept so the login after logout can be compared with it.
        String before = TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser()).Uid;
        CoinSettingActivity s = open(13800138000L);
        s.findViewById(R.id.setting_btn).performClick();
        // Confirming in the dialog carries out the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_suss).performClick();
        // Idling 300 ms gives the logout time to finish before the screen is checked.
        TestSupport.idle(300);
        assertTrue(s.isFinishing());
        // Logout clears the stored uid to empty, so the next loginUser creates a different Uid.
        assertEquals("", CoinPreferencesManager.getInstance().getUserUid());
        assertNotEquals(before, TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser()).Uid);
    }
}
