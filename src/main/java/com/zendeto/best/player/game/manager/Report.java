/*
 * Sends named analytics events off the calling thread, each one to both a_2 and Umeng's
 * MobclickAgent. Each public method starts its own thread, which builds a value map and converts
 * it to a Bundle of strings for a_2; MobclickAgent receives the map itself. Device and app-version
 * fields are built once into a shared static map by getBaseData, and sendNormal and the name-only
 * send add them to their events.
 */
package com.zendeto.best.player.game.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import c.a.a.a_2;

import com.zendeto.best.player.game.utils.LOG;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Report {

    private static int sVersionCode;
    private static String sVersionName = "";

    /**
     * Built once under getBaseData's lock, so its version fields keep whatever initVersion had
     * read at that moment.
     */
    private static ConcurrentHashMap sBaseData;

    private static synchronized Map<String, String> getBaseData(Context c) {
        // Runs on every call and retries the package lookup while either version value is still
        // unset.
        initVersion(c);
        if (sBaseData == null) {
            sBaseData = new ConcurrentHashMap<String, String>();
            sBaseData.put("manufacturer", Build.MANUFACTURER);
            sBaseData.put("model", Build.MODEL);
            sBaseData.put("build", String.valueOf(Build.VERSION.SDK_INT));
            sBaseData.put("os", String.valueOf(Build.VERSION.RELEASE));
            sBaseData.put("versionname", sVersionName);
            sBaseData.put("versioncode", String.valueOf(sVersionCode));
        }
        return sBaseData;
    }

    private static void initVersion(Context c) {
        // A package without a versionName leaves it null, and TextUtils.isEmpty treats null as
        // empty, so this check stays true on later calls.
        if (sVersionCode == 0 || TextUtils.isEmpty(sVersionName)) {
            PackageManager packageManager = c.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(c.getPackageName(), 0);
                sVersionCode = packageInfo.versionCode;
                sVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void send(final Context context, final String name,  Map map) {
        // Copied on the caller's thread, so later changes to the caller's map do not reach the
        // event. A null map throws here, on the caller's thread, rather than inside the worker.
        final Map values = new HashMap();
        values.putAll(map);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (values.containsKey("type")) {
                    // Turns "type" into text, so an Integer 3 becomes "3" and MobclickAgent
                    // receives a string, as the Bundle does.
                    values.put("type", String.valueOf(values.get("type")));
                }
                LOG.D("Report", "---------------" + name + ",map:" + values.toString());
                Bundle bundle = new Bundle();

                for (Object o : values.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    // Keys must be Strings. Any other key type throws ClassCastException inside
                    // the worker thread, and the event is not sent.
                    bundle.putString((String)entry.getKey(), String.valueOf(entry.getValue()));

                }
                a_2.r(name, bundle);
                MobclickAgent.onEventObject(context, name, values);
            }
        }).start();
    }

    public static void sendNormal(final Context context,final String name,  Map map) {
        final Map values = new HashMap();
        values.putAll(map);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (values.containsKey("type")) {
                    values.put("type", String.valueOf(values.get("type")));
                }
                // Base fields are added after the caller's values, so a caller key such as "model"
                // is overwritten by the device value.
                values.putAll(getBaseData(context));
                Bundle bundle = new Bundle();

                for (Object o : values.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    bundle.putString((String)entry.getKey(), String.valueOf(entry.getValue()));

                }
                LOG.D("Report", "---------------" + name + ",map:" + values.toString());
                a_2.r(name, bundle);
                MobclickAgent.onEventObject(context, name, values);
            }
        }).start();
    }

    public static void send(final Context context, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map data = new HashMap();
                data.putAll(getBaseData(context));
                LOG.D("Report", "---------------" + name + ",map:" + data.toString());
                // In this name-only call, a_2 gets no fields, while MobclickAgent still gets the
                // base data.
                a_2.q(name);
                MobclickAgent.onEventObject(context, name, data);
            }
        }).start();
    }
}
