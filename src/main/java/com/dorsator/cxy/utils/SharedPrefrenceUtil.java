/*
 * Keeps booleans and strings in one private SharedPreferences file named config, so every caller
 * reads and writes the same set of keys.
 */
package com.dorsator.cxy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefrenceUtil {
    private static final String NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit stores the value before returning, so a read made right after sees it.
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void clearData(Context context) {
        // This removes every key in the file, not only the login data.
        getSp(context).edit().clear().commit();
    }
}
