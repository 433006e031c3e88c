/*
 * Keeps one SharedPreferences in a static field and wraps typed reads and writes around it.
 * Builder.build picks the named or the default preferences and must run before any other call,
 * since every method dereferences prefs. Writes go through apply, so they return before the disk
 * write finishes.
 */
package com.zalnerio.student.util.e;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's preferences. The Builder must run once (UserApplication.onCreate)
 * before any get or put.
 */
public class PreferenceUtil {

    /**
     * Null until Builder.build runs; calling build again replaces it.
     */
    private static SharedPreferences prefs;

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Stores the value under the type it has at run time, so it reads back with the matching getX.
     * A null value (a field missing from a response) removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            // Removing the key means a later getX returns its default.
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its text; e.g. a Double 1.5 is saved as the string "1.5"
            // and must be read back with getString.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static class Builder {
        private Context context;
        private int mode = Context.MODE_PRIVATE;
        private String prefsName;
        private boolean useDefaultSharedPreference;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPrefsName(String prefsName) {
            this.prefsName = prefsName;
            return this;
        }

        public Builder setUseDefaultSharedPreference(boolean useDefaultSharedPreference) {
            this.useDefaultSharedPreference = useDefaultSharedPreference;
            return this;
        }

        public void build() {
            // With no name the default preferences are used and mode is ignored; a name takes
            // effect only when useDefaultSharedPreference is false.
            if (useDefaultSharedPreference || prefsName == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                prefs = context.getSharedPreferences(prefsName, mode);
            }
        }
    }
}
