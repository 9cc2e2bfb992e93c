/*
 * A lazily created singleton that reads and writes typed values in one private preferences file.
 * The file is opened through the context passed to each call, so the instance holds no context.
 * Values that put stores as JSON come back through getObject. Reading a key with a getter for a
 * different type than it was stored as throws ClassCastException; for example, getInt on a key put
 * as a String.
 */
package com.telvitix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences 存取
 *
 * Every value lives in one preferences file. put(...) picks the stored type from the value:
 * String, Integer, Long, Float and Boolean are kept as such, any other object as Gson JSON, and
 * null removes the key.
 */
public class SpUtils {

    private static final String FILE_NAME = "config";

    private static SpUtils instance;

    private final Gson gson = new Gson();

    private SpUtils() {
    }

    /**
     * synchronized so that two threads calling this for the first time still get a single
     * instance.
     */
    public static synchronized SpUtils getInstance() {
        if (instance == null) {
            instance = new SpUtils();
        }
        return instance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, such as a Double, a Short or a bean, becomes JSON text. A Double 1.5
            // is therefore stored as the string "1.5" and must be read with getString or
            // getObject.
            editor.putString(key, gson.toJson(value));
        }
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // get right afterwards already sees the new value.
        editor.apply();
    }

    /**
     * Reads a value stored with put(...) as JSON; null when nothing is stored.
     */
    public <T> T getObject(Context context, String key, Class<T> clazz) {
        String json = sp(context).getString(key, null);
        // Gson exceptions for text that does not match clazz reach the caller.
        return json == null ? null : gson.fromJson(json, clazz);
    }

    public void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /**
     * Written at once; returns whether the write succeeded.
     */
    public boolean putBoolean(Context context, String key, boolean value) {
        return sp(context).edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return sp(context).getBoolean(key, false);
    }

    public void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public int getInt(Context context, String key) {
        // A missing key reads as 0.
        return getInt(context, key, 0);
    }

    public int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
