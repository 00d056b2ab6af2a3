/*
 * Calls UnityRequest's static bridge methods directly on the test thread against a started
 * UnityPlayerActivity, then checks the analytics events TestSupport recorded, preferences, the
 * Vibrator shadow and the intents started. setUp zeroes the two per-active counters because
 * statics outlive each test.
 */
package com.zendeto.best.player.game.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayerActivity;
import com.zendeto.best.player.game.manager.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.TestSupport;

/** The bridge calls the game makes into Java: reports, preferences, skin, vibration, agreements. */
@RunWith(RobolectricTestRunner.class)
public class UnityRequestTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // Zeroed so the time=2 and time=1 reports below count only this test's calls.
        UnityRequest.Per_active_stage = 0;
        UnityRequest.Per_active_adview = 0;
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void reportCallsReachAnalytics() {
        // Report takes a comma-separated string: the event name, then key and value pairs, so this
        // gives stage_end with stage=3 and result=win; a lone name reports an event without
        // parameters.
        UnityRequest.Report("stage_end,stage,3,result,win");
        UnityRequest.Report("plain_event");
        // Fields map by position: "shop,12.5,3,7" gives source shop, coin 12.5 and user level 7.
        UnityRequest.ReportBonus("shop,12.5,3,7");
        UnityRequest.ReportUse("bomb,2,30.5,3,7");
        UnityRequest.ReportBuy("skin,1,10,3,7");
        // "5,0,120,7" gives level 5 with status 0.
        UnityRequest.ReportLevel("5,0,120,7");
        UnityRequest.reportXH("xh_daily");
        // Two stage calls and one ad-view call become time=2 and time=1 in the reports ExitReport
        // sends.
        UnityRequest.setPerActiveStage();
        UnityRequest.setPerActiveStage();
        UnityRequest.setPerActiveAdView();
        UnityRequest.ExitReport();
        // The events may arrive later, so the check polls until every one has been reported.
        TestSupport.until(() -> TestSupport.reported("stage_end", "stage=3", "result=win") && TestSupport.reported("plain_event")
                && TestSupport.reported("um_plus_game_bonus", "game_bonus_source=shop", "game_coin=12.5", "game_user_level=7")
                && TestSupport.reported("um_plus_game_use", "game_item=bomb", "game_amount=2", "game_coin=30.5")
                && TestSupport.reported("um_plus_game_buy", "game_item=skin", "game_amount=1")
                && TestSupport.reported("um_plus_game_level", "game_level=5", "game_status=0")
                && TestSupport.reported("Per_active_stage", "time=2") && TestSupport.reported("Per_active_adview", "time=1"));
        // reportXH is checked in the log under the XhReporter tag rather than among the analytics
        // events.
        assertTrue(TestSupport.logged("XhReporter", "xh_daily"));
        // a passed level (status 0) is kept for the remote config's level gate
        assertEquals(5, SharedPreferencesUtil.getParam(activity, "sb_level", 0));
        // the counters start again after each exit report
        assertEquals(0, UnityRequest.Per_active_stage + UnityRequest.Per_active_adview);
    }

    @Test
    public void preferencesAndSkin() {
        // setSP takes "key,value"; getSP takes "key,default" and answers the default when the key
        // is missing.
        UnityRequest.setSP("nick,Tom");
        assertEquals("Tom", UnityRequest.getSP("nick,none"));
        assertEquals("none", UnityRequest.getSP("other,none"));
        // Without a default part, getSP answers the text "null" rather than the stored value.
        assertEquals("null", UnityRequest.getSP("nick"));

        SharedPreferencesUtil.setParam(activity, "fruit_4", "/data/fruits/fruit_4.png");
        // Choosing skin 2 stores 2 under "res_fruit" and sets the "fruit_4" entry to "0".
        UnityRequest.saveSkin("2");
        assertEquals(2, SharedPreferencesUtil.getParam(activity, "res_fruit", 0));
        assertEquals("0", SharedPreferencesUtil.getParam(activity, "fruit_4", ""));
    }

    @Test
    public void vibrationAndAgreements() {
        // The duration arrives as a string of milliseconds.
        UnityRequest.Vibrate("50");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());

        UnityRequest.startP();
        // Idling lets the main looper start the browser intent before it is read.
        TestSupport.idle(50);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // startP opens the privacy page with an ACTION_VIEW intent; startU below opens the terms
        // page the same way.
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://share.agreement-host.example/agreement/com.zendeto.best.player.game/privacy.html",
                privacy.getDataString());
        UnityRequest.startU();
        TestSupport.idle(50);
        assertEquals("http://share.agreement-host.example/agreement/com.zendeto.best.player.game/tos.html",
                shadowOf(activity).getNextStartedActivity().getDataString());

    }
}
