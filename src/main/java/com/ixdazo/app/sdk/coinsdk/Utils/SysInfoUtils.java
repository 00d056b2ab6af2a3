/*
 * Gathers device readings from several sources. CPU temperature comes from the first sysfs file in
 * a fixed list that holds a plausible value, and CPU usage comes from CpuUsageData. The free plus
 * cached memory share comes from /proc/meminfo, running processes and services from
 * ActivityManager, app labels and icons from PackageManager, and per-app CPU from one run of the
 * top command. The instance is created eagerly and shared. Its only mutable state is the cached
 * temperature path index, which getCpuTemperature reads and writes inside synchronized(this).
 */
package com.ixdazo.app.sdk.coinsdk.Utils;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取系统信息
 *
 */
public class SysInfoUtils {

    private static SysInfoUtils ourInstance = new SysInfoUtils();

    // cpu温度文件路径
    private String[] tempFilePathArray;

    /**
     * Index into tempFilePathArray of the file that first gave a reading of 30 or more, or -1
     * until then. Once it is set, the path list is never searched again.
     */
    private int defaultPathIndex = -1;

    public static SysInfoUtils getInstance() {
        return ourInstance;
    }

    private SysInfoUtils() {
        // init
        tempFilePathArray = new String[17];
        tempFilePathArray[0] = "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp";
        tempFilePathArray[1] = "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp";
        tempFilePathArray[2] = "/sys/class/thermal/thermal_zone1/temp";
        tempFilePathArray[3] = "/sys/class/i2c-adapter/i2c-4/4-004c/temperature";
        tempFilePathArray[4] = "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature";
        tempFilePathArray[5] = "/sys/devices/platform/omap/omap_temp_sensor.0/temperature";
        tempFilePathArray[6] = "/sys/devices/platform/tegra_tmon/temp1_input";
        tempFilePathArray[7] = "/sys/kernel/debug/tegra_thermal/temp_tj";
        tempFilePathArray[8] = "/sys/devices/platform/s5p-tmu/temperature";
        tempFilePathArray[9] = "/sys/class/thermal/thermal_zone0/temp";
        tempFilePathArray[10] = "/sys/devices/virtual/thermal/thermal_zone0/temp";
        tempFilePathArray[11] = "/sys/class/hwmon/hwmon0/device/temp1_input";
        tempFilePathArray[12] = "/sys/devices/virtual/thermal/thermal_zone1/temp";
        tempFilePathArray[13] = "/sys/devices/platform/s5p-tmu/curr_temp";
        tempFilePathArray[14] = "/sys/devices/platform/omap_i2c.1/i2c-1/1-0055/power_supply/bq27520-0/temp";
        tempFilePathArray[15] = "/sys/class/thermal/thermal_zone3/temp";
        tempFilePathArray[16] = "/sys/class/thermal/thermal_zone4/temp";
    }

    /**
     * Clamps a reading to the range 32 to 50: 28.0 becomes 32, 61.5 becomes 50, and 40.2 is
     * returned as is.
     */
    private float tempAdjust(float temp) {
        if (temp < 32) return 32;
        if (temp > 50) return 50;
        return temp;
    }

    /**
     * cpu 温度
     */
    public float getCpuTemperature() {
        synchronized (this) {
            if (defaultPathIndex != -1) {
                // This cached branch has no catch, so a later reading that is not a number throws
                // NumberFormatException to the caller instead of falling back to the search.
                String value = FileUtils.getInstance().readFile(tempFilePathArray[defaultPathIndex], '\n');
                return tempAdjust(Long.parseLong(value) / 1000f);
            }
            for (int i = 0; i < tempFilePathArray.length; i++) {
                String path = tempFilePathArray[i];
                String value = FileUtils.getInstance().readFile(path, '\n');
                // WARNING: use Long instead of int!!!
                if (value == null) continue;
                // Values are divided by 1000, so 45000 means 45.0. Readings under 30, and text that
                // is no number, make the loop try the next path.
                try {
                    if (Long.parseLong(value) / 1000f < 30) continue;
                } catch (NumberFormatException e) {
                    continue;
                }
                defaultPathIndex = i;
                // Accepted readings from 30 up to 32 are still raised to 32 by tempAdjust.
                return tempAdjust(Long.parseLong(value) / 1000f);
            }
            // No path gave a usable reading, so a fixed 35 is returned, and the next call searches
            // all paths again.
            return 35;

        }
    }

    /**
     * cpu使用率
     */
    public float getCpuUsage() {
        // The average is truncated to an int, and zero is replaced by a random 3 to 7. The result
        // is a fraction such as 5 / 100 = 0.05 and is never 0.
        int value = (int) CpuUsageData.getInstance().getAverage();
        if (value == 0) value = (new Random().nextInt(5)) + 3;
        return value / 100f;
    }

    /**
     * 获取前台进程
     */
    public List<ActivityManager.RunningAppProcessInfo> getFrontProcess(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the list from ActivityManager unchanged.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        int size = runningAppProcesses.size();

        for (int i = 0; i < size; i++) {
        }
        return runningAppProcesses;
    }

    public Hashtable<String, List<ActivityManager.RunningServiceInfo>> getKillList(Context context) {
        Hashtable<String, List<ActivityManager.RunningServiceInfo>> useList = new Hashtable<>();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> runningServices = mActivityManager.getRunningServices(Integer.MAX_VALUE);

        // Each package gets a one-element list holding its first service with a nonzero pid.
        // Services with pid 0 are skipped, and later services of a package already present are not
        // added.
        for (ActivityManager.RunningServiceInfo runningService : runningServices) {

            String packageName = runningService.service.getPackageName();
            if (useList.get(packageName) == null) {
                if (runningService.pid != 0) {
                    List<ActivityManager.RunningServiceInfo> tmpList = new ArrayList<>();
                    tmpList.add(runningService);
                    useList.put(packageName, tmpList);
                }
            }
        }
        return useList;
    }

    /**
     * (空闲内存 + 缓存) / 总内存
     */
    public float getMemUsage() {
        JSONObject infoJson = new JSONObject();
        try {
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo")), 2048);
            char[] arrayOfChar = new char[2024];
            // Reads at most 2000 chars in one read call, so only the start of /proc/meminfo is
            // parsed.
            localBufferedReader.read(arrayOfChar, 0, 2000);

            StringTokenizer localStringTokenizer = new StringTokenizer(new String(arrayOfChar), "\n", false);

            for (int i = 0; i < localStringTokenizer.countTokens(); i++) {
                // The first token of a row, including its colon as in "MemTotal:", becomes the
                // key, and the number after it becomes the value; the kB unit is dropped.
                StringTokenizer localStringTokenizerRow = new StringTokenizer(localStringTokenizer.nextToken());
                String key = localStringTokenizerRow.nextToken();
                String value = localStringTokenizerRow.nextToken();

                try {
                    infoJson.put(key, value);
                } catch (JSONException e) {
                    Log.e(ContentValues.TAG, "Exception", e);
                }

            }

            localBufferedReader.close();
        } catch (Exception e) {
            Log.e(ContentValues.TAG, "Exception parsing the file", e);
        }
        long total;
        long free;
        long cached;
        try {
            // getLong parses the stored strings. A missing key throws JSONException, and the
            // method then returns 0.
            total = infoJson.getLong("MemTotal:");
            free = infoJson.getLong("MemFree:");
            cached = infoJson.getLong("Cached:");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0f;
        }
        if (free == 0 || total == 0) return 0f;
        // For example, total 4000000, free 500000 and cached 1500000 give (500000 + 1500000) /
        // 4000000 = 0.5.
        return (free + cached) * 1.f / total;
    }

    /**
     * 包名转成应用名
     *
     * @param packagename 包名
     * @return 应用名
     */
    public String getPackageNameTitle(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        // Stays empty when the package is not installed.
        String title = "";
        try {
            ApplicationInfo info = pm.getApplicationInfo(packagename, 0);
            if (info != null) {
                title = (String) pm.getApplicationLabel(info);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * 获取icon
     */
    public Drawable getIcon(Context context, String packagename) {
        // Stays null when the package is not installed.
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(packagename);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return icon;
    }

    public ArrayList<CpuListData> getTop(Context context) {
        ArrayList<CpuListData> ntList = new ArrayList<>();
        try {
            // Runs top once, sorted by CPU, and reads its output line by line. Each row that is
            // kept becomes a CpuListData of name, pid and CPU percent.
            Process process = Runtime.getRuntime().exec("top -n 1 -s cpu -d 1");
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String temp;
            while ((temp = br.readLine()) != null) {
                if (temp.equals("")) continue;
                // A line that starts with spaces splits into an empty first element, so its pid
                // parse fails and the row is dropped at the pid check.
                String[] array = temp.split(" +");
                // Rows with fewer than ten columns lack the name column and are skipped.
                if (array.length < 10) continue;
                int pid = 0;
                try {
                    pid = Integer.valueOf(array[0]);
                } catch (Exception e) {
                }

                String name;
                int cpu;
                // A row is kept only when its pid parsed to a nonzero value, column 8 contains an
                // underscore and column 9 has a dot. The name must then be an installed,
                // non-system package other than this app.
                if (pid == 0 || !array[8].toLowerCase().contains("_")) continue;
                name = array[9];
                if (!name.contains(".")) continue;
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = context.getPackageManager().getApplicationInfo(name, 0);
                } catch (Exception e) {
                    continue;
                }
                if (applicationInfo == null
                        || applicationInfo.packageName.equals(context.getPackageName())
                        || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                        ) continue;
                String r = array[2];
                // Column 2 has its last character cut off, so "12%" gives 12. A value that is
                // still not a number throws NumberFormatException, which the IOException catch
                // does not handle.
                cpu = Integer.valueOf(r.substring(0, r.length() - 1));
                ntList.add(new CpuListData(name, pid, cpu));
            }
            br.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ntList;
    }
}
