/*
 * Keeps key-value settings in one private SharedPreferences file, which it looks up from the
 * running application on every call. saveValue picks the typed putter from the runtime type of the
 * value, and getValue picks the typed getter from the type of the default. A value must therefore
 * be read back with a default of the type it was written as. Objects travel through Gson as JSON
 * strings, and every write goes out through apply().
 */
package com.lanvomex.framework.core.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanvomex.framework.FrameworkApplication;
import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.core.IPrefManager;

/**
 * IPrefManager over the app's SharedPreferences file; objects are stored as JSON strings.
 */
public class PrefManager implements IPrefManager {

    private final Gson mGson = new Gson();

    /**
     * Needs FrameworkApplication.onCreate to have run first, because the Context comes from the
     * static instance stored there.
     */
    private SharedPreferences getPreferences() {
        return FrameworkApplication.getApplication()
                .getSharedPreferences(IConstant.IPref.PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void saveValue(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any type not matched above, including null, is stored as its toString() text. For
            // example, a Double 1.5 becomes the string "1.5" and has to be read with a String
            // default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getValue right after this already sees the new value.
        editor.apply();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defaultValue) {
        SharedPreferences preferences = getPreferences();
        // An absent key returns the default object exactly as passed, whatever its type, before
        // any typed getter is tried.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        // The branch follows the default's type, not the stored one. saveValue("n", 3) then
        // getValue("n", 0) takes the Integer branch and returns 3.
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(preferences.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(preferences.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(preferences.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(preferences.getFloat(key, (Float) defaultValue));
        }
        return (T) preferences.getString(key, (String) defaultValue);
    }

    @Override
    public void removeValue(String key) {
        getPreferences().edit().remove(key).apply();
    }

    @Override
    public void removeAllValues() {
        getPreferences().edit().clear().apply();
    }

    @Override
    public <T> void setObject(String key, T value) {
        // The JSON text takes the String branch of saveValue, so getObject can read it back with
        // getString.
        saveValue(key, mGson.toJson(value));
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz) {
        String json = getPreferences().getString(key, null);
        // Returns null when the key is absent; otherwise Gson rebuilds an instance of clazz from
        // the stored JSON.
        return json == null ? null : mGson.fromJson(json, clazz);
    }
}
