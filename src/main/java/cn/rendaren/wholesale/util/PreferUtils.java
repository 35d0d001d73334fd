/*
 * Reads and writes string and boolean values in one private SharedPreferences file named config,
 * so every key in the app shares one namespace.
 */
package cn.rendaren.wholesale.util;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * PreferUtils  本地存储(SharedPreferences)
 */

public class PreferUtils {
    private static final String NAME = "config";

    private static SharedPreferences getPrefer(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefer(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk before returning, so the value is stored once this returns; its
        // success result is ignored.
        getPrefer(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefer(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefer(context).edit().putBoolean(key, value).commit();
    }
}
