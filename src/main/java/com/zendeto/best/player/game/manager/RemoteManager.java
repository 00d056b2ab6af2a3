/*
 * Holds a remotely fetched JSON config as a process-wide singleton and answers feature questions
 * from it: splash display chances, a share link, and per-key "sbconfig" gates. The config is
 * loaded from the "cf" preferences when the instance is built. check() refreshes it on a
 * background thread, and saveConfig persists it with its fetch time; check() skips the request
 * while the last saved fetch is newer than CHECK_INTERVAL. A one-time IP geolocation lookup stores
 * city and province in the same preferences, and ShuaBaoShowTime reads the city to suppress shows.
 * Getters fall back to fixed defaults when no config has been loaded.
 */
package com.zendeto.best.player.game.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zendeto.best.player.game.config.Config;
import com.zendeto.best.player.game.utils.LOG;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteManager {

    private static final String TAG = RemoteManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static RemoteManager sInstance;

    private Context mContext;

    /**
     * Null until a cached or fetched config parses, and every getter checks for null and returns
     * its default. saveConfig replaces it whole; keys are never merged.
     */
    private JSONObject mConfig;

    private static long CHECK_INTERVAL = Config.DEBUG ? 1000 * 60 * 5 : 1000 * 60 * 15; // 15 mins

    /**
     * Time of the last successful save in epoch milliseconds. A value of 0 means it has not been
     * read from preferences yet, so check() loads "checktime" on its first call.
     */
    private long mLastCheckTime = 0;

    private RemoteManager(Context c) {
        // The application context is kept because this instance outlives any single Activity that
        // is passed in.
        this.mContext = c.getApplicationContext();
        initCity();
        String cache = mContext.getSharedPreferences("cf", Context.MODE_PRIVATE).getString("config", "");
        try {
            // An empty or missing cache leaves mConfig null, and so does a malformed one, which
            // the catch only logs.
            if (!TextUtils.isEmpty(cache)) {
                mConfig = new JSONObject(cache);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static RemoteManager getInstance(Context c) {
        // The first caller's context builds the instance; later calls return it and do not use c.
        if (sInstance == null) {
            sInstance = new RemoteManager(c);
        }
        return sInstance;
    }

    private void initCity() {
        // A stored city means an earlier lookup succeeded, so no request is made. Until then, each
        // new instance tries again.
        String city = mContext.getSharedPreferences("cf", Context.MODE_PRIVATE).getString("city", "");
        if (!TextUtils.isEmpty(city)) {
            return;
        }

        new Thread(() -> {
            final OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url("http://ip-api.com/json")
                    .build();
            try (final Response response = client.newCall(request).execute()) {
                if (response != null && response.body() != null) {
                    String body = response.body().string();
                    LOG.D(TAG, "GET REMOTE CONFIG: " + body);
                    // parse it
                    try {
                        JSONObject json = new JSONObject(body);
                        // Only a response whose "status" is "success" is stored. Anything else,
                        // including a body that is not JSON, leaves "uinfo", "city" and "province"
                        // unchanged.
                        if (json.optString("status", "").equals("success")) {
                            mContext.getSharedPreferences("cf", Context.MODE_PRIVATE).edit().putString("uinfo", body).apply();

                            // Lowercased so ShuaBaoShowTime can compare it against lowercased
                            // "discity" entries; for example, "Lyon" is stored as "lyon".
                            String city1 = json.optString("city", "").toLowerCase();
                            String province = json.optString("regionName", "");

                            // Empty fields are skipped rather than stored as empty strings.
                            if (!TextUtils.isEmpty(city1)) {
                                mContext.getSharedPreferences("cf", Context.MODE_PRIVATE).edit().putString("city", city1).apply();
                            }

                            if (!TextUtils.isEmpty(province)) {
                                mContext.getSharedPreferences("cf", Context.MODE_PRIVATE).edit().putString("province", province).apply();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                LOG.E(TAG, "GET REMOTE CONFIG FAIL...");
                e.printStackTrace();
            }
        }).start();
    }




    public String getHostUrl() {
        // The package name selects the config file, so each app built from this code fetches its
        // own config.
        return "https://remote-config.example/config/" + mContext.getPackageName() + "/gameconfig-wipestar7.json";
    }

    /**
     * The rate is a fraction, scaled to a percent. 0.257 becomes 25 by truncation. With no config
     * this always returns true; a config without "splashConfig" reads rate 0.
     */
    public boolean getADSplashShow() {
        if (mConfig != null) {
            int rate = mConfig.optJSONObject("splashConfig") == null ? 0 : (int) (mConfig.optJSONObject("splashConfig").optDouble("fullScreenSplashRate", 0.f) * 100);
            LOG.D(TAG, "getADSplashShow:" + rate);
            return monkeyChoose(rate);
        }
        return true;
    }

    public boolean getAppSplashShow() {
        if (mConfig != null) {
            // Uses the same scaling as getADSplashShow but reads "backSplashRate". A value of 0.5
            // gives rate 50, which passes 51 of the 100 possible draws in monkeyChoose.
            int rate = mConfig.optJSONObject("splashConfig") == null ? 0 : (int) (mConfig.optJSONObject("splashConfig").optDouble("backSplashRate", 0.f) * 100);
            LOG.D(TAG, "getAppSplashShow:" + rate);
            return monkeyChoose(rate);
        }
        return true;
    }

    public boolean getUserInitialRate() {
        if (mConfig != null) {
            // Unlike the splash rates, "uRate" is already a whole percent, so 30 means rate 30,
            // not 0.30. A missing key gives 0, which always returns false.
            return monkeyChoose(mConfig.optInt("uRate", 0));
        }
        return true;
    }

    public String getShareUrl() {
        if (mConfig != null) {
            // The fallback link covers both cases: no config at all, and a config without
            // "shareLink".
            return mConfig.optString("shareLink", "http://share.example/com.stack.boom.ball/share.html");
        }
        return "http://share.example/com.stack.boom.ball/share.html";
    }

    public String getRemoteConfig() {
        // Returns the text of an empty object when nothing is loaded, so the result is always JSON
        // text.
        return mConfig == null ? "{}" : mConfig.toString();
    }

    /**
     * Two gates can force false before "sbfirst" is read. The level gate fires when the remote
     * level is nonzero and at least the stored "sb_level". With level 5, a stored 5 gives false
     * and a stored 6 passes. The interval gate works the same way against the per-result key
     * result + "sb_interval". A config without an "sbconfig" entry for the result gives false.
     */
    public boolean isShuaBaoFirst(String result) {
        if (mConfig != null && mConfig.optJSONObject("sbconfig") != null && mConfig.optJSONObject("sbconfig").optJSONObject(result) != null) {
            LOG.D(TAG, "isShuaBaoFirst:" + result + "," + mConfig.optJSONObject("sbconfig").optJSONObject(result).optBoolean("sbfirst", false));
            LOG.D("shuabaoRemote","isShuaBaoFirst " + result + " 远程level:" + mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("level", 0) + ",当前进行level：" + (int)SharedPreferencesUtil.getParam(mContext,"sb_level",0) + ",远程间隔为:" + mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("interval", 0) + ",当前展示间隔为：" + (int)SharedPreferencesUtil.getParam(mContext,result + "sb_interval",0)) ;
            // The stored level counts as not reached while it is less than or equal to the remote
            // level. A remote level of 0 turns this gate off.
            if (mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("level", 0) != 0 && mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("level", 0) >= (int)SharedPreferencesUtil.getParam(mContext,"sb_level",0)) {
                LOG.D("shuabaoRemote",result + " isShuaBaoFirst:因为关卡等级不够，导致顺序为后展示 " + "远程level:" + mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("level", 0) + ",当前进行level：" + (int)SharedPreferencesUtil.getParam(mContext,"sb_level",0));
                return false;
            } else if (mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("interval", 0) != 0 && mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("interval",0) >= (int)SharedPreferencesUtil.getParam(mContext,result + "sb_interval",0)) {
                LOG.D("shuabaoRemote",result + " isShuaBaoFirst:因为间隔次数不够，导致顺序为后展示 " + "远程间隔为:" + mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("interval", 0) + ",当前展示间隔为：" + (int)SharedPreferencesUtil.getParam(mContext,result + "sb_interval",0)) ;
                return false;
            } else {
                // Reached only when both gates are off or passed; a missing "sbfirst" reads as
                // false.
                return mConfig.optJSONObject("sbconfig").optJSONObject(result).optBoolean("sbfirst", false);
            }
        }
        return false;
    }

    /**
     * Uses the same two gates as isShuaBaoFirst, returning 0 instead of false. If both pass, a
     * city check follows before "sbpv" is returned. Without an "sbconfig" entry it returns 0.
     */
    public int ShuaBaoShowTime(String result) {
        if (mConfig != null && mConfig.optJSONObject("sbconfig") != null && mConfig.optJSONObject("sbconfig").optJSONObject(result) != null) {
            LOG.D(TAG, "ShuaBaoShowTime:" + result + "," + mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("sbpv", 0));
            LOG.D("shuabaoRemote",
                    "ShuaBaoShowTime " + result + " 远程level:" + mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("level", 0) + ",当前进行level：" + (int)SharedPreferencesUtil.getParam(mContext,"sb_level",0) + ",远程间隔为:" + mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("interval", 0) + ",当前展示间隔为：" + (int)SharedPreferencesUtil.getParam(mContext,result + "sb_interval",0)) ;
            // Either gate alone forces 0. To get a show count, the stored level and the stored
            // interval must each exceed their remote value whenever that value is nonzero.
            if (mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("level", 0) != 0 && mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("level", 0) >= (int)SharedPreferencesUtil.getParam(mContext,"sb_level",0)) {
                LOG.D("shuabaoRemote",result + " ShuaBaoShowTime:因为关卡等级不够，导致展示次数为0 " + "远程level:" + mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("level", 0) + ",当前进行level：" + (int)SharedPreferencesUtil.getParam(mContext,"sb_level",0));
                return 0;
            } else  if (mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("interval", 0) != 0 && mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("interval",0)  >= (int)SharedPreferencesUtil.getParam(mContext,result + "sb_interval",0)) {
                LOG.D("shuabaoRemote",result + " ShuaBaoShowTime:因为间隔次数不够，导致展示次数为0 " + "远程间隔为:" + mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("interval", 0) + ",当前展示间隔为：" + (int)SharedPreferencesUtil.getParam(mContext,result + "sb_interval",0)) ;
                return 0;
            } else {
                // no shows when the stored city is in the remote "discity" list
                final ArrayList<String> cities = new ArrayList<>();
                // "discity" is read from the sbconfig object itself, not from the per-result
                // entry, so one list applies to every result key.
                JSONArray array = mConfig.optJSONObject("sbconfig").optJSONArray("discity");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); ++i) {
                        // Entries are lowercased and blank ones dropped so they match the
                        // lowercased city stored by initCity; a remote "Lyon" matches a stored
                        // "lyon".
                        String c = array.optString(i, "").toLowerCase();
                        if (!TextUtils.isEmpty(c))
                            cities.add(c);
                    }
                    String city = getCity();
                    // When no city is stored yet, because the lookup has not finished or has
                    // failed, the list cannot match and shows are allowed.
                    if (!TextUtils.isEmpty(city) && cities.size() != 0) {
                        for (String s : cities) {
                            LOG.D(TAG, "ShuaBaoShowTime CITY LIST: " + s + "myCity:" + city);
                            if (s.equals(city)) {
                                return 0;
                            }
                        }
                    }
                }


                // A missing "sbpv" gives 0, the same result as a blocked show.
                return mConfig.optJSONObject("sbconfig").optJSONObject(result).optInt("sbpv", 0) ;
            }
        }
        return 0;
    }


    /**
     * Returns true with a chance of (rate + 1) out of 100 for rates 1 to 98, because draw is 0 to
     * 99 and the test is draw <= rate. Rate 25 passes draws 0 through 25, which is 26 outcomes.
     * Rates of 99 or more always pass; 0 and negative rates never do.
     */
    private boolean monkeyChoose(int rate) {
        if (rate == 0)
            return false;
        int draw = (int) (Math.random() * 100);
        if (rate > 0 && draw <= rate) {
            LOG.D(TAG, "Mokey Choose: " + draw);
            return true;
        }
        LOG.D(TAG, "Mokey Not Choose");
        return false;
    }

    public void check() {
        // Loads the persisted fetch time lazily so the interval survives restarts.
        if (mLastCheckTime == 0) {
            mLastCheckTime = mContext.getSharedPreferences("cf", Context.MODE_PRIVATE).getLong("checktime", 0);
        }
        // With the 15-minute interval, a save 600000 ms ago is under 900000 ms, so the call
        // returns here without fetching.
        if (System.currentTimeMillis() - mLastCheckTime < CHECK_INTERVAL)
            return;

        // mLastCheckTime only moves after a successful save, so after a failed request the next
        // call tries again at once.
        new Thread(() -> {
            final OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(getHostUrl())
                    .build();
            try (final Response response = client.newCall(request).execute()) {
                if (response != null && response.body() != null) {
                    String body = response.body().string();
                    LOG.D(TAG, "GET REMOTE CONFIG: " + body);
                    // save it
                    saveConfig(body);
                }
            } catch (IOException e) {
                LOG.E(TAG, "GET REMOTE CONFIG FAIL...");
                e.printStackTrace();
            }
        }).start();
    }

    private void saveConfig(String s) {
        try {
            // An empty body keeps the current mConfig but still stores the time and the empty
            // string. On the next start, that empty cache leaves mConfig null.
            if (!TextUtils.isEmpty(s)) {
                mConfig = new JSONObject(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not JSON returns before anything is stored, so the old config, the
            // cached copy and the check time all stay as they were.
            return;
        }
        mContext.getSharedPreferences("cf", Context.MODE_PRIVATE).edit().putLong("checktime", System.currentTimeMillis()).apply();
        mContext.getSharedPreferences("cf", Context.MODE_PRIVATE).edit().putString("config", s).apply();
        // check() compares against this in-memory time for the rest of the process.
        mLastCheckTime = System.currentTimeMillis();
    }

    public String getProvince() {
        // Both location getters return an empty string until initCity's background lookup has
        // succeeded and written the values.
        return mContext.getSharedPreferences("cf", Context.MODE_PRIVATE).getString("province", "");
    }

    public String getCity() {
        return mContext.getSharedPreferences("cf", Context.MODE_PRIVATE).getString("city", "");
    }
}
