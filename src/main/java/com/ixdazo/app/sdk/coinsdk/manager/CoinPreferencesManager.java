/*
 * Stores the SDK's user session, lock-screen switches, counters and motion values in one private
 * SharedPreferences file. Each getter supplies its own default when its key is absent. Every
 * setter and remove writes with commit, so each call blocks until that single change is written.
 * The single instance is made by initializeInstance or getInstance(Context), and the no-argument
 * getInstance throws IllegalStateException until one of them has run. exit and exitMotion remove
 * fixed key lists, so later reads of those keys fall back to their defaults.
 */
package com.ixdazo.app.sdk.coinsdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class CoinPreferencesManager {

    private static final String PREF_NAME = "coin_global_config";

    /**
     * Public flag that exit sets back to true; nothing else in this class reads or changes it.
     */
    public boolean mBtn = true;

    private static CoinPreferencesManager sInstance = null;
    private static Context mContext;

    private final SharedPreferences mPref;

    private CoinPreferencesManager(final Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in the file, including the ones exit keeps, and returns whether the commit
     * succeeded.
     */
    public boolean clear() {
        return mPref.edit().clear().commit();
    }


    public static synchronized CoinPreferencesManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        } else {
            throw new IllegalStateException(CoinPreferencesManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
    }

    /**
     * Must call this method first before call getInstance() method to create the instance.
     */
    public static synchronized void initializeInstance(final Context applicationContext) {
        if (sInstance == null) {
            sInstance = new CoinPreferencesManager(applicationContext);
            mContext = applicationContext;
        }
    }

    /**
     * Like initializeInstance this creates the instance, but it leaves mContext unset. Once any
     * instance exists, the context passed here is ignored.
     */
    public static synchronized CoinPreferencesManager getInstance(final Context applicationContext) {
        if (sInstance == null) {
            sInstance = new CoinPreferencesManager(applicationContext);
        }

        return sInstance;
    }

    /**
     * Removes the keys one at a time, each with its own commit. Keys not on this list keep their
     * values: the lock time, the desktop counter and the motion day. Ends by resetting mBtn.
     */
    public void exit() {
        remove("key_first_start_app");
        remove("app_Com");
        remove("app_UserUid");
        remove("app_Token");
        remove("app_isScreenLock");
        remove("app_isScreenLock_view");
        remove("app_reword_time");
        remove("app_game1_time");
        remove("app_game2_time");
        remove("app_game3_time");
        remove("app_game4_time");
        remove("app_game5_time");
        remove("user_crate_time");
        remove("now_check_time");
        remove("app_is_root");
        remove("app_look");
        remove("motion_time");
        remove("motion_No");
        remove("motion_quick");
        remove("motion_state");
        remove("motion_quick_time");
        mBtn = true;
    }

    /**
     * Clears only the five motion keys that exit also clears; motion_day is kept here as well.
     */
    public void exitMotion() {
        remove("motion_time");
        remove("motion_No");
        remove("motion_quick");
        remove("motion_state");
        remove("motion_quick_time");
    }

    /**
     * Returns 0 until setFirstStartTime stores a value, and again after exit removes it.
     */
    public long getFirstStartTime() {
        return mPref.getLong("key_first_start_app", 0);
    }

    public void setFirstStartTime(long time) {
        mPref.edit().putLong("key_first_start_app", time).commit();
    }

    public long getLockTime() {
        return mPref.getLong("key_first_lock_app", 0);
    }

    public void setLockTime(long time) {
        mPref.edit().putLong("key_first_lock_app", time).commit();
    }

    public String getCom() {

        return mPref.getString("app_Com", "");
    }

    public void setCom(String com) {
        mPref.edit().putString("app_Com", com).commit();
    }

    public String getUserUid() {

        return mPref.getString("app_UserUid", "");
    }

    public void setUserUid(String uid) {
        mPref.edit().putString("app_UserUid", uid).commit();
    }

    public String getToken() {

        return mPref.getString("app_Token", "");
    }

    public void setToken(String token) {
        mPref.edit().putString("app_Token", token).commit();
    }


    /**
     * Returns the stored flag on every Android version, or true when the flag was never set or
     * exit removed it.
     */
    public boolean getScreenLock() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mPref.getBoolean("app_isScreenLock", true);
        } else {

            return mPref.getBoolean("app_isScreenLock", true);
        }
    }

    public void setScreenLock(boolean lock) {
        mPref.edit().putBoolean("app_isScreenLock", lock).commit();
    }


    public long getUserCreateTime() {

        return mPref.getLong("user_crate_time", 0);
    }

    public void setUserCreateTime(long time) {
        mPref.edit().putLong("user_crate_time", time).commit();
    }

    public boolean haveScreenLock() {
        return mPref.getBoolean("app_isScreenLock_view", true);
    }

    /**
     * Stores the flag that haveScreenLock() reads, with true as the default.
     */
    public void setHaveScreenLock(boolean lock) {
        mPref.edit().putBoolean("app_isScreenLock_view", lock).commit();
    }


    public long getRewardTime() {

        return mPref.getLong("app_reword_time", 0);
    }

    public void setRewardTime(long time) {
        mPref.edit().putLong("app_reword_time", time).commit();
    }


    public int getGame1Time() {

        return mPref.getInt("app_game1_time", 0);
    }

    /**
     * Increments rather than sets: it reads the current count and stores count plus one. With
     * nothing stored, the first call stores 1 and the second stores 2. The desktop, the other game
     * and the look counters work the same way.
     */
    public void setGame1Time() {
        mPref.edit().putInt("app_game1_time", getGame1Time() + 1).commit();
    }

    public int getDesktop() {

        return mPref.getInt("app_desktop", 0);
    }

    public void setDesktop() {
        mPref.edit().putInt("app_desktop", getDesktop() + 1).commit();
    }


    public int getGame2Time() {

        return mPref.getInt("app_game2_time", 0);
    }

    public void setGame2Time() {
        mPref.edit().putInt("app_game2_time", getGame2Time() + 1).commit();
    }

    public int getGame3Time() {

        return mPref.getInt("app_game3_time", 0);
    }

    public void setGame3Time() {
        mPref.edit().putInt("app_game3_time", getGame3Time() + 1).commit();
    }

    public int getGame4Time() {

        return mPref.getInt("app_game4_time", 0);
    }

    public void setGame4Time() {
        mPref.edit().putInt("app_game4_time", getGame4Time() + 1).commit();
    }

    public int getGame5Time() {

        return mPref.getInt("app_game5_time", 0);
    }

    public void setGame5Time() {
        mPref.edit().putInt("app_game5_time", getGame5Time() + 1).commit();
    }

    public long getNowTime() {

        return mPref.getLong("now_check_time", 0);
    }

    public void setNowTime(long time) {
        mPref.edit().putLong("now_check_time", time).commit();
    }

    public void setRoot(boolean isRoot) {
        mPref.edit().putBoolean("app_is_root", isRoot).commit();
    }

    public boolean isRoot() {

        // Returns false when nothing is stored or after exit removes the key.
        return mPref.getBoolean("app_is_root", false);
    }

    public int getLook() {

        return mPref.getInt("app_look", 0);
    }

    public void setLook() {
        mPref.edit().putInt("app_look", getLook() + 1).commit();
    }

    /**
     * Returns -1 when nothing is stored, so an unset value differs from a stored motion number of
     * 0.
     */
    public int getMotionNo() {

        return mPref.getInt("motion_No", -1);
    }

    public void setMotionNo(int motionNo) {
        mPref.edit().putInt("motion_No", motionNo).commit();
    }

    public int getMotionQuick() {

        // Returns 1 when nothing is stored, not 0.
        return mPref.getInt("motion_quick", 1);
    }

    public void setMotionQuick(int quick) {
        mPref.edit().putInt("motion_quick", quick).commit();
    }

    public long getMotionTime() {

        return mPref.getLong("motion_time", 0);
    }

    public void setMotionTime(long time) {
        mPref.edit().putLong("motion_time", time).commit();
    }

    public String getMotionState() {

        // Returns the text [] rather than an empty string when no state is stored.
        return mPref.getString("motion_state", "[]");
    }

    public void setMotionState(String state) {
        mPref.edit().putString("motion_state", state).commit();
    }

    public void setMotionQuickTime(long time) {
        mPref.edit().putLong("motion_quick_time", time).commit();
    }

    public long getMotionQuickTime() {

        return mPref.getLong("motion_quick_time", 0);
    }

    /**
     * Neither exit nor exitMotion removes this key, so its value survives both.
     */
    public void setMotionDay(long time) {
        mPref.edit().putLong("motion_day", time).commit();
    }

    public long getMotionDay() {

        return mPref.getLong("motion_day", 0);
    }

    /**
     * Removing an absent key leaves the file unchanged; the commit result is discarded.
     */
    public void remove(String key) {
        mPref.edit().remove(key).commit();
    }

}
