/*
 * Reads and writes single values in one private preferences file, which each method fetches by
 * name on every call.
 */
package com.example.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Absent keys read as "" (String), -1 (int) and false (boolean).
 */
public class SharedPreferencesUtils {

    /**
     * The file name: changing it makes all stored values read as their defaults.
     */
    private static final String NAME = "rrms";

    private static SharedPreferences getSp() {
        return UIUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        getSp().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        // A stored -1 reads the same as an absent key.
        return getSp().getInt(key, -1);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static void deleteValue(String key) {
        // After removal the key reads as its default again.
        getSp().edit().remove(key).apply();
    }
}
