package com.zendeto.best.player.game.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import support.TestSupport;

/** The shuabao order and daily count that the remote config's level, interval and city gates decide. */
@RunWith(RobolectricTestRunner.class)
public class RemoteManagerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
        TestSupport.forget(RemoteManager.class);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void levelIntervalAndCityGates() throws Exception {
        // no config fetched yet: the ad network's own order (a known city: no IP lookup runs meanwhile)
        context.getSharedPreferences("cf", Context.MODE_PRIVATE).edit().putString("city", "beijing").commit();
        RemoteManager remote = RemoteManager.getInstance(context);
        assertFalse(remote.isShuaBaoFirst("reward"));
        assertEquals(0, remote.ShuaBaoShowTime("reward"));

        // the config an earlier start fetched (the stand-in's), kept in preferences; the player is in Beijing
        String config;
        try (InputStream in = getClass().getResourceAsStream("/stubs/config/com.nx.game.win.champion/gameconfig-wipestar7.json")) {
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        context.getSharedPreferences("cf", Context.MODE_PRIVATE).edit()
                .putString("config", config).putString("city", "beijing").commit();
        setUp();
        remote = RemoteManager.getInstance(context);

        // reward: shuabao first, but no shuabao shows in a listed city
        assertTrue(remote.isShuaBaoFirst("reward"));
        assertEquals(0, remote.ShuaBaoShowTime("reward"));
        context.getSharedPreferences("cf", Context.MODE_PRIVATE).edit().putString("city", "hangzhou").commit();
        assertEquals(3, remote.ShuaBaoShowTime("reward"));

        // fullscreen (level 3, interval 2): closed until level 3 is passed and more than 2 ads were asked for
        assertEquals(0, remote.ShuaBaoShowTime("fullscreen"));
        SharedPreferencesUtil.setParam(context, "sb_level", 3);
        assertEquals(0, remote.ShuaBaoShowTime("fullscreen"));
        SharedPreferencesUtil.setParam(context, "sb_level", 4);
        assertEquals(0, remote.ShuaBaoShowTime("fullscreen"));
        SharedPreferencesUtil.setParam(context, "fullscreensb_interval", 3);
        assertEquals(2, remote.ShuaBaoShowTime("fullscreen"));
        assertFalse(remote.isShuaBaoFirst("fullscreen"));
    }

    @Test
    public void noConfigOrAConfigWithoutItsBlocksGivesTheDefaults() throws Exception {
        context.getSharedPreferences("cf", Context.MODE_PRIVATE).edit().putString("city", "beijing").commit();
        assertEquals("{}", RemoteManager.getInstance(context).getRemoteConfig()); // first launch

        context.getSharedPreferences("cf", Context.MODE_PRIVATE).edit().putString("config", "{\"uRate\":30}").commit();
        setUp();
        RemoteManager remote = RemoteManager.getInstance(context);
        assertFalse(remote.getADSplashShow());
        assertFalse(remote.getAppSplashShow());
        assertFalse(remote.isShuaBaoFirst("reward"));
        assertEquals(0, remote.ShuaBaoShowTime("reward"));

        // an sbconfig with no entry for the result
        context.getSharedPreferences("cf", Context.MODE_PRIVATE).edit()
                .putString("config", "{\"sbconfig\":{\"reward\":{\"sbfirst\":true,\"sbpv\":3}}}").commit();
        setUp();
        remote = RemoteManager.getInstance(context);
        assertFalse(remote.isShuaBaoFirst("fullscreen"));
        assertEquals(0, remote.ShuaBaoShowTime("fullscreen"));
    }
}
