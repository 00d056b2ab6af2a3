/*
 * Reads and writes key-value settings in one private SharedPreferences file, and declares public
 * key constants for callers to share. getParam and setParam pick the typed getter or putter from
 * the runtime class of the value or default passed in. setObject and getObject store a
 * serializable object as a Base64 string of its Java serialization bytes. Every write goes through
 * commit, so the data is on disk when the method returns. Every method opens the same file by
 * name, and the class holds no state of its own.
 */
package com.ixdazo.app.sdk.coinsdk.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Set;

public class SharedPreferencesUtil {


    /**
     * Name of the preferences file that every method opens; changing it leaves all values already
     * saved under the old name unreachable.
     */
    private final static String FILE_NAME = "share_accessKey";
    public final static String REWARD_1 = "reward_1";
    public final static String REWARD_2 = "reward_2";
    public final static String REWARD_3 = "reward_3";
    public final static String REWARD_4 = "reward_4";
    public final static String REWARD_5 = "reward_5";
    public final static String REWARD_6 = "reward_6";
    public final static String REWARD_7 = "reward_7";
    public final static String REWARD_8 = "reward_8";
    public final static String REWARD_9 = "reward_9";
    public final static String REWARD_10 = "reward_10";

    public final static String XH_1_AD = "ad1_fp";
    public final static String XH_2_AD = "ad2_fp";
    public final static String XH_3_AD = "ad3_fp";
    public final static String XH_4_AD = "ad4_fp";
    public final static String XH_5_AD = "ad5_fp";
    public final static String XH_6_AD = "ad6_fp";
    public final static String XH_7_AD = "ad7_fp";
    public final static String XH_8_AD = "ad8_fp";
    public final static String XH_9_AD = "ad9_fp";
    public final static String XH_10_AD = "ad10_fp";
    public final static String XH_11_AD = "ad11_fp";
    public final static String XH_12_AD = "ad12_fp";
    public final static String XH_13_AD = "ad13_fp";
    public final static String XH_14_AD = "ad14_fp";
    public final static String XH_15_AD = "ad15_fp";
    public final static String XH_16_AD = "ad16_fp";
    public final static String XH_17_AD = "ad17_fp";
    public final static String XH_18_AD = "ad18_fp";
    public final static String XH_19_AD = "ad19_fp";
    public final static String XH_20_AD = "ad20_fp";
    public final static String XH_21_AD = "ad21_fp";
    public final static String XH_22_AD = "ad22_fp";
    public final static String XH_23_AD = "ad23_fp";
    public final static String XH_24_AD = "ad24_fp";
    public final static String XH_25_AD = "ad25_fp";
    public final static String XH_26_AD = "ad26_fp";
    public final static String XH_27_AD = "ad27_fp";
    public final static String XH_28_AD = "ad28_fp";
    public final static String XH_29_AD = "ad29_fp";
    public final static String XH_30_AD = "ad30_fp";


    /**
     * Keys for callers. The stored type for each key is whatever the caller first wrote, and
     * reading it back through getParam needs a default of that same type.
     */
    public final static String SB_TIME = "sb_time";
    public final static String SB_LEVEL = "sb_level";
    public final static String SB_INTERVAL = "sb_interval";
    public final static String SB_SHOW = "sb_show";


    /**
     * 清除所有保存的数据
     *
     * @param context context
     */
    public static void clear(Context context) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes every key in the file, including objects stored by setObject, not only the keys
        // declared as constants here.
        editor.clear();
        editor.commit();
    }

    /**
     * 清除一个字段
     *
     * @param context context
     * @param key     清除的字段
     */
    public static void clearKey(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removing a key that is not present changes nothing, but commit still runs and writes
        // synchronously.
        editor.remove(key);
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {

        SharedPreferences sharePF = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The class of defaultObject chooses the getter, so getParam(ctx, SB_LEVEL, 0) returns an
        // Integer. If the key was stored as another type, the getter throws ClassCastException. A
        // null default matches no branch and ends in the IllegalStateException below.
        if (defaultObject instanceof String) {

            return sharePF.getString(key, (String) defaultObject);

        } else if (defaultObject instanceof Integer) {

            return sharePF.getInt(key, (Integer) defaultObject);

        } else if (defaultObject instanceof Boolean) {
            return sharePF.getBoolean(key, (Boolean) defaultObject);

        } else if (defaultObject instanceof Float) {

            return sharePF.getFloat(key, (Float) defaultObject);

        } else if (defaultObject instanceof Long) {

            return sharePF.getLong(key, (Long) defaultObject);

        } else if (defaultObject instanceof Set) {

            // The unchecked cast assumes the set holds only strings, and callers must not modify
            // the set that getStringSet returns.
            return sharePF.getStringSet(key, (Set<String>) defaultObject);

        } else {

            throw new IllegalStateException(SharedPreferencesUtil.class.getSimpleName() + "Illegal type in getParam");
        }

    }

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences sharePF = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePF.edit();
        // Mirrors getParam: the class of the value chooses the putter. A null value or an
        // unsupported class such as Double throws before anything is written.
        if (object instanceof String) {

            editor.putString(key, (String) object);

        } else if (object instanceof Integer) {

            editor.putInt(key, (Integer) object);

        } else if (object instanceof Boolean) {

            editor.putBoolean(key, (Boolean) object);

        } else if (object instanceof Float) {

            editor.putFloat(key, (Float) object);

        } else if (object instanceof Long) {

            editor.putLong(key, (Long) object);

        } else if (object instanceof Set) {

            editor.putStringSet(key, (Set<String>) object);

        } else {

            throw new IllegalStateException(SharedPreferencesUtil.class.getSimpleName() + "Illegal type in setParam");
        }

        editor.commit();
    }

    public static void setObject(Context context, String key, Object object) {

        SharedPreferences sharePF = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            // ObjectOutputStream needs the object and everything it references to implement
            // Serializable. Otherwise a NotSerializableException, which is an IOException, is
            // printed and the key keeps its old value.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);// 序列化
            // 转为Base64，并通过preferences存入xml
            String encoded = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));// base64 the bytes
            SharedPreferences.Editor editor = sharePF.edit();
            editor.putString(key, encoded);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null when the key is absent or decoding fails. The type argument only fixes T and is
     * not checked, so a stored object of another class fails with ClassCastException where the
     * caller assigns the result.
     */
    public static <T> T getObject(Context context, String key, Class<T> type) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Object obj = null;
        // setting中没有该key的映射时返回null
        if (settings.contains(key)) {
            // If setParam saved this key as a non-string, getString throws ClassCastException
            // here, and none of the catches below handle it.
            byte[] myBuffer = Base64.decode(settings.getString(key, null), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(myBuffer);
            ObjectInputStream aInputStream = null;
            try {
                aInputStream = new ObjectInputStream(bais);
                // Deserializing needs the same classes, with a compatible serialVersionUID, as
                // when setObject wrote them. A mismatch lands in the IOException or
                // ClassNotFoundException catch, and obj stays null.
                obj = aInputStream.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (aInputStream != null) {
                        aInputStream.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return (T) obj;

    }
}
