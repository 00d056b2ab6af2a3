/*
 * Wraps one private SharedPreferences file as a static key-value store. Primitive values, strings
 * and string sets are written and read with the putter or getter chosen by the runtime type of the
 * value or of the default. Arbitrary objects are Java-serialized and kept as Base64 strings. Every
 * write goes through commit, so it finishes synchronously before the method returns. The public
 * constants are key names that callers pass in, and the strings they hold are the names stored on
 * disk.
 */
package com.zendeto.best.player.game.manager;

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
     * All methods open this same file, so clear removes every key kept by this class, including
     * serialized objects.
     */
    private final static String FILE_NAME = "share_accessKey";

    /**
     * The string values of these key constants are the stored names, so changing a value makes
     * earlier saved data unreachable under the new key.
     */
    public static final String XH_1_AD = "ad1_fp";
    public static final String XH_2_AD = "ad2_fp";
    public static final String XH_3_AD = "ad3_fp";
    public static final String XH_4_AD = "ad4_fp";
    public static final String XH_5_AD = "ad5_fp";
    public static final String XH_6_AD = "ad6_fp";
    public static final String XH_7_AD = "ad7_fp";
    public static final String XH_8_AD = "ad8_fp";
    public static final String XH_9_AD = "ad9_fp";
    public static final String XH_10_AD = "ad10_fp";
    public static final String XH_11_AD = "ad11_fp";
    public static final String XH_12_AD = "ad12_fp";
    public static final String XH_13_AD = "ad13_fp";
    public static final String XH_14_AD = "ad14_fp";
    public static final String XH_15_AD = "ad15_fp";
    public static final String XH_16_AD = "ad16_fp";
    public static final String XH_17_AD = "ad17_fp";
    public static final String XH_18_AD = "ad18_fp";
    public static final String XH_19_AD = "ad19_fp";
    public static final String XH_20_AD = "ad20_fp";
    public static final String XH_21_AD = "ad21_fp";
    public static final String XH_22_AD = "ad22_fp";
    public static final String XH_23_AD = "ad23_fp";
    public static final String XH_24_AD = "ad24_fp";
    public static final String XH_25_AD = "ad25_fp";
    public static final String XH_26_AD = "ad26_fp";
    public static final String XH_27_AD = "ad27_fp";
    public static final String XH_28_AD = "ad28_fp";
    public static final String XH_29_AD = "ad29_fp";
    public static final String XH_30_AD = "ad30_fp";


    public static final String REWARD_1 ="reward_1";
    public static final String REWARD_2 ="reward_2";
    public static final String REWARD_3 ="reward_3";
    public static final String REWARD_4 ="reward_4";
    public static final String REWARD_5 ="reward_5";
    public static final String REWARD_6 = "reward_6";
    public static final String REWARD_7 ="reward_7";
    public static final String REWARD_8 ="reward_8";
    public static final String REWARD_9 ="reward_9";
    public static final String REWARD_10 ="reward_10";
    public static final String REWARD_11 ="reward_11";
    public static final String REWARD_12 ="reward_12";
    public static final String REWARD_13 ="reward_13";
    public static final String REWARD_14 ="reward_14";
    public static final String REWARD_15 ="reward_15";
    public static final String REWARD_16 ="reward_16";
    public static final String REWARD_17 ="reward_17";
    public static final String REWARD_18 = "reward_18";
    public static final String REWARD_19 ="reward_19";
    public static final String REWARD_20 ="reward_20";

    public static final String SB_INTERVAL ="sb_interval";
    public static final String SB_LEVEL ="sb_level";
    public static final String SB_SHOW = "sb_show";
    public static final String SB_TIME = "sb_time";



    /**
     * 存储，按值的类型保存
     */
    public static void setParam(Context context, String key, Object obj) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Type dispatch: a null obj matches no branch and reaches the exception, as does any type,
        // such as Double, that has no SharedPreferences putter.
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else if (obj instanceof Set) {
            // Unchecked cast: the compiler cannot verify the elements, so callers must put only
            // Strings in the set.
            editor.putStringSet(key, (Set<String>) obj);
        } else {
            throw new IllegalStateException(SharedPreferencesUtil.class.getSimpleName() + "Illegal type in setParam");
        }
        // commit writes to disk before returning, unlike apply; its boolean result is ignored
        // here.
        editor.commit();
    }


    /**
     * 获取key存储的值
     */
    public static Object getParam(Context context, String key, Object objectDefault) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's type decides which getter runs and so what type comes back, for example a
        // default of 0 returns an Integer for the caller to cast. A null default throws, and a
        // stored value whose type differs from the default's makes the getter throw
        // ClassCastException.
        if (objectDefault instanceof String) {
            return sp.getString(key, (String) objectDefault);
        } else if (objectDefault instanceof Integer) {
            return sp.getInt(key, (Integer) objectDefault);
        } else if (objectDefault instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) objectDefault);
        } else if (objectDefault instanceof Float) {
            return sp.getFloat(key, (Float) objectDefault);
        } else if (objectDefault instanceof Long) {
            return sp.getLong(key, (Long) objectDefault);
        } else if (objectDefault instanceof Set) {
            return sp.getStringSet(key, (Set<String>) objectDefault);
        } else {
            throw new IllegalStateException(SharedPreferencesUtil.class.getSimpleName() + "Illegal type in getParam");
        }
    }

    /**
     * 对象写入
     */
    public static void setObject(Context context, String key, Object obj) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            // obj and everything it references must implement Serializable; otherwise writeObject
            // throws NotSerializableException, which is caught below, and nothing is written under
            // the key.
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Base64 turns the binary serialization form into text that putString can hold;
            // DEFAULT inserts line breaks, which the matching decode in getObject accepts.
            final String encoded = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            final SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, encoded);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing a byte array stream has no effect, so the order does not matter; oos is
                // closed only if its constructor succeeded.
                bos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 读取对象
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns null when the key is absent, and also when the stored string cannot be
        // deserialized, so callers cannot tell those cases apart.
        if (sp.contains(key)) {
            final String encoded = sp.getString(key, null);
            //读取字节
            final byte[] base64 = Base64.decode(encoded, Base64.DEFAULT);
            //封装到字节流
            final ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream bis = null;
            try {
                //再次封装
                bis = new ObjectInputStream(bais);
                //读取对象
                final Object o = bis.readObject();
                // Unchecked cast: a stored object of another type is not caught here and fails
                // with ClassCastException at the caller's assignment.
                return (T) o;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 清除key对应存储数据
     */
    public static void clearKey(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing a key that is not present changes nothing, and the change is committed
        // synchronously.
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
