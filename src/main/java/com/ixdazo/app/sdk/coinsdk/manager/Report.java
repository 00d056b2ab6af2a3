/*
 * Sends named analytics events to two libraries, the AppLog event API and MobclickAgent, each on a
 * new background thread. Each send copies the caller's values, turns a few keys into strings, then
 * merges device and app version fields that getBaseData builds once. AppLog receives a Bundle with
 * every value turned into a String, while MobclickAgent receives the merged map itself. Each call
 * runs on its own thread, so events from separate calls can be delivered in any order.
 */
package com.ixdazo.app.sdk.coinsdk.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;
import com.ixdazo.app.sdk.coinsdk.Utils.LOG;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Report {

    private static String sVersionName = "";
    private static int sVersionCode;
    /**
     * Built once, under the class lock so no event sees it half filled, and then reused for
     * every event.
     */
    private static ConcurrentHashMap sBaseData;

    /**
     * initVersion runs on every call, but the map is filled only on the first. If the package
     * lookup failed that first time, the map keeps an empty version name and a "0" code even after
     * a later lookup succeeds.
     */
    private static synchronized Map<String, String> getBaseData(Context mContext) {
        initVersion(mContext);

        if (sBaseData == null) {
            sBaseData = new ConcurrentHashMap<>();
            sBaseData.put("manufacturer", Build.MANUFACTURER);
            sBaseData.put("model", Build.MODEL);
            sBaseData.put("build", String.valueOf(Build.VERSION.SDK_INT));//android sdk版本
            sBaseData.put("os", String.valueOf(Build.VERSION.RELEASE));//android版本
            sBaseData.put("versionname", sVersionName);
            sBaseData.put("versioncode", String.valueOf(sVersionCode));
        }
        return sBaseData;
    }

    private static void initVersion(Context mContext) {
        // Looks the package up again only while the code is 0 or the name is empty; once both are
        // set, this method does nothing.
        if (sVersionCode == 0 || TextUtils.isEmpty(sVersionName)) {
            PackageManager manager = mContext.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
                sVersionCode = info.versionCode;
                sVersionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void send(final Context mContext, final String name, Map map) {
        // A null or empty map sends nothing.
        if (map == null || map.size() < 1) {
            return;
        }
        // A ConcurrentHashMap accepts no null keys or values, so a map holding either throws
        // NullPointerException here, on the caller's thread.
        final ConcurrentHashMap<String, Object> copy = new ConcurrentHashMap<>(map);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (copy.containsKey("type")) {
                    copy.put("type", String.valueOf(copy.get("type")));
                }
                // Any time value from the caller is replaced by 1.
                copy.put("time", 1);
                // Base fields go in after the caller's values, so a caller key with the same name,
                // such as model or versionname, is overwritten.
                copy.putAll(getBaseData(mContext));
                Bundle bundle = new Bundle();
                Set<Map.Entry<String, Object>> entries = new ConcurrentHashMap<>(copy).entrySet();

                for (Map.Entry<String, Object> entry : entries) {
                    // String.valueOf turns each value into text; for example, time 1 becomes "1".
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
                LOG.D("wifiReport", "---------------" + name + ",map:" + copy.toString());
                AppLog.onEventV3(name, bundle);
                MobclickAgent.onEventObject(mContext, name, copy);
            }
        }).start();
    }

    public static void sendPreload(final Context mContext, final String name, Map map) {
        if (map == null || map.size() < 1) {
            return;
        }
        final ConcurrentHashMap<String, Object> copy = new ConcurrentHashMap<>(map);
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (copy.containsKey("type")) {
                    copy.put("type", String.valueOf(copy.get("type")));
                }
                if (copy.containsKey("ad_type")) {
                    copy.put("ad_type", String.valueOf(copy.get("ad_type")));
                }
                // Unlike send, this keeps the caller's time and only turns it into a String. If
                // the caller sends no time, no time key is added.
                if (copy.containsKey("time")) {
                    copy.put("time", String.valueOf(copy.get("time")));
                }
                copy.putAll(getBaseData(mContext));
                Bundle bundle = new Bundle();
                Set<Map.Entry<String, Object>> entries = new ConcurrentHashMap<>(copy).entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
                LOG.D("wifiReport", "sendPreload---------------" + name + ",map:" + copy.toString());
                AppLog.onEventV3(name, bundle);
                MobclickAgent.onEventObject(mContext, name, copy);
            }
        }).start();
    }


    public static void send(final Context mContext, final String name) {
        // Starts from an empty map and has no early return, so the event carries only time 1 and
        // the base fields.
        ConcurrentHashMap<String, Object> copy = new ConcurrentHashMap<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (copy.containsKey("type")) {
                    copy.put("type", String.valueOf(copy.get("type")));
                }
                copy.put("time", 1);
                copy.putAll(getBaseData(mContext));
                Bundle bundle = new Bundle();
                Set<Map.Entry<String, Object>> entries = new ConcurrentHashMap<String, Object>(copy).entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
                LOG.D("wifiReport", "---------------" + name + ",map:" + copy.toString());
                AppLog.onEventV3(name, bundle);
                MobclickAgent.onEventObject(mContext, name, copy);
            }
        }).start();

    }

}
