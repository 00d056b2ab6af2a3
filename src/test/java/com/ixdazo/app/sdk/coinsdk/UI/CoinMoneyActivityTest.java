/*
 * Drives the cash-out screen under Robolectric against the SDK, checking what the screen shows and
 * where each tap on the cash-out button leads. The helpers open the screen with a balance extra
 * and wait for the exchange-rate text, read a view's text, test whether a tier card has the
 * selected background, and tap a view and return the latest toast. Each test starts from
 * TestSupport.freshStart and logs in with CoinVSDK.loginUser off the main thread. The full flow
 * then signs in, earns two tasks and sets the stored reward_count. It follows the screen's intents
 * into the real-name step and then the order list.
 */
package com.ixdazo.app.sdk.coinsdk.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.Listener.TaskListener;
import com.ixdazo.app.sdk.coinsdk.R;
import com.ixdazo.app.sdk.coinsdk.Utils.SharedPreferencesUtil;
import com.ixdazo.app.sdk.coinsdk.View.UpRollView;
import com.ixdazo.app.sdk.coinsdk.api.CoinVSDK;
import com.ixdazo.app.sdk.coinsdk.manager.CoinPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CoinMoneyActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** Finishes a task at double reward through the SDK, as the coin centre does. */
    static void earn(String code) throws Exception {
        // TestSupport.offMain runs the lookup away from the main thread and hands back its result,
        // which is then passed to finshTask with a multiplier of 2.
        Task task = TestSupport.offMain(() -> CoinVSDK.getInstance().getTaskInfo(code));
        // Only onSuccess counts the latch down, so a failed finish shows up as the await below
        // timing out after 10 seconds and failing assertTrue.
        CountDownLatch done = new CountDownLatch(1);
        TestSupport.offMain(() -> {
            CoinVSDK.getInstance().finshTask(task, 2, new TaskListener() {
                @Override
                public void onSuccess() {
                    done.countDown();
                }

                @Override
                public void onFailure(String error) {
                }
            });
            // offMain expects a value back; finshTask reports through the listener, so null is
            // returned here.
            return null;
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** The cash-out screen as the game opens it, once its tiers and balance are shown. */
    static ActivityController<CoinMoneyActivity> open(double yuan) {
        // The "num" extra is the balance in yuan that money_coin_text shows; for example, 0.4 is
        // shown as "0.40".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinMoneyActivity.class).putExtra("num", yuan);
        ActivityController<CoinMoneyActivity> c = Robolectric.buildActivity(CoinMoneyActivity.class, intent).setup();
        // The exchange text stays empty until the tiers arrive, so waiting for it means callers
        // read a filled screen.
        TestSupport.until(() -> text(c.get(), R.id.exchange).length() > 0);
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean picked(Activity a, int id) {
        // Drawable constant states are compared rather than instances, so a card counts as picked
        // whenever its background comes from card_money_1.
        return a.findViewById(id).getBackground().getConstantState() == a.getDrawable(R.drawable.card_money_1).getConstantState();
    }

    static String tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling 100 ms lets a posted toast appear; if this tap shows none, the text of an earlier
        // toast is returned.
        TestSupport.idle(100);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cashOutTakesTheRealNameAndListsTheOrder() throws Exception {
        TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser());
        WXActivityTest.signIn();
        // Two task completions, each at double reward, give the account a balance to cash out.
        earn("XUVRXVBSU7UAKK1X");
        earn("5TOAUVGQ");
        // A count of 7 passes the watched-video check that checksComeInOrder shows needing 7.
        SharedPreferencesUtil.setParam(RuntimeEnvironment.getApplication(), "reward_count", 7);
        CoinMoneyActivity money = open(0.4).get();
        assertEquals("0.40", text(money, R.id.money_coin_text));
        assertEquals("1000=1人民币", text(money, R.id.exchange));
        // The first tier, 0.3, is shown and its card money1_btn is selected by default.
        assertEquals("0.3", text(money, R.id.money_num1_text));
        assertTrue(picked(money, R.id.money1_btn));
        assertEquals(10, ((UpRollView) money.findViewById(R.id.uproll)).getChildCount());
        money.findViewById(R.id.privacy).performClick();
        // The privacy link starts an intent whose data is the privacy string resource.
        assertEquals(money.getString(R.string.privacy), shadowOf(money).getNextStartedActivity().getDataString());

        money.findViewById(R.id.money_btn).performClick();
        Intent name = shadowOf(money).getNextStartedActivity();
        // CASH0030 is the commodity code carried for the selected 0.3 tier.
        assertEquals("CASH0030", name.getStringExtra("Commodity"));
        // The real-name step is built from that intent; entering a name and submitting finishes it
        // with the success toast.
        CoinNameActivity step = Robolectric.buildActivity(CoinNameActivity.class, name).setup().get();
        ((EditText) step.findViewById(R.id.name_edit)).setText("张三");
        step.findViewById(R.id.name_btn).performClick();
        TestSupport.until(step::isFinishing);
        assertEquals("提现申请成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // Reopening with 0.1 changes only the shown balance; the order list comes from the request
        // submitted above.
        money = open(0.1).get();
        money.findViewById(R.id.money_bill_image).performClick();
        CoinOrderActivity orders = Robolectric.buildActivity(CoinOrderActivity.class, shadowOf(money).getNextStartedActivity()).setup().get();
        ListView list = orders.findViewById(R.id.order_list);
        // Exactly one order is expected, for 0.3 yuan and in the under-review state.
        TestSupport.until(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("0.3元", ((TextView) row.findViewById(R.id.order_num)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.order_state)).getText().toString());
    }

    @Test
    public void checksComeInOrder() throws Exception {
        TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser());
        SharedPreferencesUtil.setParam(RuntimeEnvironment.getApplication(), "reward_count", 3);
        ActivityController<CoinMoneyActivity> c = open(0.3);
        CoinMoneyActivity money = c.get();
        // The current network info is kept so it can be restored after a lost connection is
        // simulated.
        ConnectivityManager cm = (ConnectivityManager) money.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the network check fails first and shows its toast.
        assertEquals("网络断开，请重新连接网络", tap(money, R.id.money_btn));
        shadowOf(cm).setActiveNetworkInfo(net);
        // With the network back, the next check fails because only loginUser ran without a
        // sign-in; the login toast shows and WXActivity starts.
        assertEquals("登录过期，请重新登录", tap(money, R.id.money_btn));
        assertEquals(WXActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());

        WXActivityTest.signIn();
        ((TextView) money.findViewById(R.id.exchange)).setText("");
        c.pause().resume();
        TestSupport.until(() -> text(money, R.id.exchange).length() > 0);
        // Once signed in, the video-count check fails with 3 watched out of 7 needed.
        assertEquals("观看7次激励视频可提现，当前已观看3次", tap(money, R.id.money_btn));
        SharedPreferencesUtil.setParam(money, "reward_count", 7);
        // At 7 watched that check passes, and the balance check is the one that fails.
        assertEquals("余额不足，请继续玩游戏", tap(money, R.id.money_btn));
        assertEquals(null, shadowOf(money).getNextStartedActivity());
    }

    @Test
    public void expiredLoginOpensWeChat() throws Exception {
        TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinMoneyActivity.class);
        ActivityController<CoinMoneyActivity> c = Robolectric.buildActivity(CoinMoneyActivity.class, intent);
        // setup() would also call visible(); stopping before it leaves room to change the token
        // first.
        c.create().start().postCreate(null).resume();
        // the tiers arrive while the main looper waits; the login expires before the balance is read
        long end = System.currentTimeMillis() + 10000;
        // This spins for up to 10 seconds until a task is queued on the main looper.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        // Replacing the token makes the balance read fail as an expired login.
        CoinPreferencesManager.getInstance().setToken("expired");
        c.visible();
        // peekNextStartedActivity does not consume the intent, so the next line can still read it.
        TestSupport.until(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        assertEquals(WXActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashOutWaitsForThePrivacyConsent() throws Exception {
        TestSupport.offMain(() -> CoinVSDK.getInstance().loginUser());
        CoinMoneyActivity money = open(0.3).get();
        // One click leaves the consent box unticked, so the cash-out button answers with the
        // consent toast and starts nothing.
        money.findViewById(R.id.privacy_check).performClick();
        assertEquals("请先阅读并同意《隐私政策》和《用户协议》", tap(money, R.id.money_btn));
        assertEquals(null, shadowOf(money).getNextStartedActivity());
    }
}
