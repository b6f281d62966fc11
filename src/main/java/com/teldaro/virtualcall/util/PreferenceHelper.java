/*
 * Keeps one editor for the helper's whole lifetime, so put calls made at different times pile up
 * in it until commit writes them all at once. Two helpers built on the same file share the stored
 * values but not each other's uncommitted puts.
 */
package com.teldaro.virtualcall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. Values written with put are stored by
 * commit; the getters read what has been committed.
 */
public class PreferenceHelper {
    private static final String NAME = "virtual_call";

    private final SharedPreferences preferences;
    /**
     * This editor is reused after each commit, so later puts start a new batch on the same editor.
     */
    private final SharedPreferences.Editor editor;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void put(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void put(String key, int value) {
        editor.putInt(key, value);
    }

    public void put(String key, long value) {
        editor.putLong(key, value);
    }

    public void put(String key, String value) {
        editor.putString(key, value);
    }

    public boolean commit() {
        // Writes synchronously on the calling thread and returns false when the write fails.
        return editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
