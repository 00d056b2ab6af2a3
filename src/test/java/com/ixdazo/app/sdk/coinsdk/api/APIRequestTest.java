package com.ixdazo.app.sdk.coinsdk.api;

import static com.ixdazo.app.sdk.coinsdk.CoinSDKTest.call;
import static com.ixdazo.app.sdk.coinsdk.CoinSDKTest.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixdazo.app.sdk.coinsdk.Bean.Task;
import com.ixdazo.app.sdk.coinsdk.CoinSDK;
import com.ixdazo.app.sdk.coinsdk.Exception.SDKErrorException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import support.TestSupport;

/** The error paths the SDK's requests handle, against the rewards stand-in. */
@RunWith(RobolectricTestRunner.class)
public class APIRequestTest {
    private CoinSDK sdk;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        sdk = CoinSDK.getInstance();
    }

    @Test
    public void aTaskPastItsDailyLimitIsRefused() throws Exception {
        work(sdk::getUser);
        Task cash = work(() -> sdk.getTaskInfo("YOUR_CASH_TASK_ID"));
        for (int i = 0; i < cash.maxTime; i++) {
            assertNull(call(r -> sdk.finshTask(cash, 1, r)).failure);
        }
        assertEquals(0, work(() -> sdk.getTaskInfo("YOUR_CASH_TASK_ID")).time);
        assertEquals("10201", call(r -> sdk.finshTask(cash, 1, r)).failure);
        assertEquals(10L * cash.maxTime, work(sdk::getUser).coin);
    }

    @Test
    public void aWrongInviteCodeIsRefused() throws Exception {
        String own = work(sdk::getUser).invite;
        assertEquals("10306", call(r -> CoinVSDK.getInstance().Invite(own, r)).failure);
        assertEquals("10306", call(r -> CoinVSDK.getInstance().Invite("WRONG1", r)).failure);
        assertEquals(false, work(sdk::getUser).hasInvite);
    }

    @Test
    public void aCallOnTheUiThreadFailsWith110() {
        assertCode("110", sdk::getUser);
    }

    @Test
    public void noNetworkFailsWith108() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertCode("108", () -> work(sdk::getExchangeRate));
    }

    private static void assertCode(String code, Callable<?> call) {
        try {
            call.call();
            fail("no failure " + code);
        } catch (SDKErrorException e) {
            assertEquals(code, e.getMessage());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
