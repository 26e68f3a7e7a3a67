/*
 * Keeps one process-wide key-value cache in two layers: a map of live objects and a private
 * SharedPreferences file named mf_cache. put updates the map first, then stores the value as a
 * Base64 string of its Java serialization. get answers from the map, and on a miss decodes the
 * stored string once and keeps the result. Each public method except getString is synchronized on
 * the single instance, and getString goes through get.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's cache. Values are kept in memory and, Java-serialized, in SharedPreferences, so that
 * they survive a restart; a value read back after a restart is a new copy.
 */
public class PreferenceStore {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static PreferenceStore instance;
    private final SharedPreferences prefs;
    /**
     * A key decoded from preferences is placed here, so later gets return that same object instead
     * of decoding again.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("mf_cache", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the singleton doesn't
            // hold an Activity alive.
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject((Serializable) value);
            out.close();
            // apply writes to disk asynchronously, but the map was already updated, so a get right
            // after put sees the value. NO_WRAP keeps the Base64 text on one line.
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            throw new IllegalArgumentException("can't store " + key, e);
        }
    }

    public synchronized Object get(String key) {
        // Decoding runs only when the key is missing from the map but stored; a key found in
        // neither place returns null.
        if (!values.containsKey(key) && prefs.contains(key)) {
            try {
                byte[] bytes = Base64.decode(prefs.getString(key, ""), Base64.NO_WRAP);
                values.put(key, new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject());
            } catch (Exception e) {
                // A stored string that can't be decoded or deserialized gives null and is not
                // cached, so the next get tries again.
                return null;
            }
        }
        return values.get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public synchronized void remove(String key) {
        values.remove(key);
        // Both layers are cleared, so a later get can't bring the value back from preferences.
        prefs.edit().remove(key).apply();
    }
}
