/*
 * Checks that SDK requests fail with an SDKErrorException whose message is a numeric code: 110
 * when a call runs on the UI thread and 108 when the connectivity service reports no active
 * network. assertCode runs the call, fails the test if nothing is thrown, compares the message
 * with the expected code and turns any other exception into an AssertionError.
 */
package com.ixdazo.app.sdk.coinsdk.api;

import static com.ixdazo.app.sdk.coinsdk.CoinSDKTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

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
    public void aCallOnTheUiThreadFailsWith110() {
        // Called directly on the test thread, which under Robolectric is the main looper thread,
        // so getUser must refuse with 110.
        assertCode("110", sdk::getUser);
    }

    @Test
    public void noNetworkFailsWith108() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active NetworkInfo, and the request made off the main thread, the 108 can only
        // come from the network check and not from the thread check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertCode("108", () -> TestSupport.offMain(sdk::getExchangeRate));
    }

    private static void assertCode(String code, Callable<?> call) {
        try {
            call.call();
            // Reached only if the call returned normally; fail throws an AssertionError, which is
            // an Error rather than an Exception, so the catches below don't swallow it.
            fail("no failure " + code);
        } catch (SDKErrorException e) {
            assertEquals(code, e.getMessage());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
