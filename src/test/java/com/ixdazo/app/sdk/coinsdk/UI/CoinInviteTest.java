/*
 * Exercises the invite screens under Robolectric against the SDK's own login. The first test
 * expects a guest's invite button to open WXActivity. After WXActivityTest.signIn it expects the
 * same invite code on screen, a clipboard copy and a shared 1280-pixel-high image whose QR code
 * carries that code. The helpers tip and enter are package-visible so other tests can reuse them.
 * enter types a code into CoinSetInviteActivity, waits for a newer dialog and returns its message.
 * The second test uses them for an own code, an unknown code and a valid inviter, then checks the
 * credited coins.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CoinInviteTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    @Test
    public void inviteScreenCopiesAndSharesTheCodeAsQr() throws Exception {
        String code = TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser()).invite;
        CoinInviteActivity unbound = Robolectric.buildActivity(CoinInviteActivity.class).setup().get();
        // No WX sign-in yet, so the invite button routes to WXActivity instead of sharing.
        unbound.findViewById(R.id.invite_btn).performClick();
        assertEquals(WXActivity.class.getName(), shadowOf(unbound).getNextStartedActivity().getComponent().getClassName());

        WXActivityTest.signIn();
        TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser());
        CoinInviteActivity invite = Robolectric.buildActivity(CoinInviteActivity.class).setup().get();
        assertEquals(code, ((TextView) invite.findViewById(R.id.invite_code)).getText().toString());
        invite.findViewById(R.id.invite_copy).performClick();
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Clicks repeatedly because the first clicks may queue no start; peek leaves the intent
        // queued for getNextStartedActivity below.
        TestSupport.until(() -> {
            invite.findViewById(R.id.invite_btn).performClick();
            return shadowOf(invite).peekNextStartedActivity() != null;
        });
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream Uri is opened as a plain file path, so the shared image must exist on disk.
        Bitmap image = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(1280, image.getHeight());
        // getPixels fills the array row by row with stride equal to the width, the layout readQr
        // receives along with width and height.
        int[] px = new int[image.getWidth() * image.getHeight()];
        image.getPixels(px, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        assertEquals("http://rewards.example/invite.html?sharecode=" + code,
                TestSupport.readQr(image.getWidth(), image.getHeight(), px));
    }

    static String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.invite_tip_body)).getText().toString();
    }

    /**
     * Returns the body text of the tip dialog that answers a code.
     */
    static String enter(Activity a, String code) {
        ((EditText) a.findViewById(R.id.set_invite_code)).setText(code);
        // Remembering the previous dialog makes the wait end only on a new tip, not on one left by
        // an earlier call.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.set_invite_btn).performClick();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != before);
        return tip();
    }

    @Test
    public void enteringACodeCreditsTheAward() throws Exception {
        String inviter = TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser()).invite;
        // After exit the next login makes a second account, so inviter and own belong to different
        // users.
        CoinPreferencesManager.getInstance().exit();
        String own = TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser()).invite;
        CoinSetInviteActivity set = Robolectric.buildActivity(CoinSetInviteActivity.class).setup().get();
        assertEquals("邀请码不能为自己", enter(set, own));
        assertEquals("邀请码填写有误，请检查后重新输入", enter(set, "ZZZZZZ"));
        assertEquals("恭喜您获得200金币", enter(set, inviter));
        // The success tip's button finishes CoinSetInviteActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.invite_tip_button).performClick();
        assertTrue(set.isFinishing());
        // The second account's balance equals the 200-coin award exactly, so it held no coins
        // before the valid code.
        assertEquals(200, TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser()).coin);
    }
}
