/*
 * Static helpers that read and write int and boolean values by key. All values live in the private
 * SharedPreferences file "game", looked up through the context given on each call.
 */
package com.prinevia.games.fruitcut.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's settings and records, kept in one SharedPreferences file.
 */
public class Prefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("game", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate get sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
