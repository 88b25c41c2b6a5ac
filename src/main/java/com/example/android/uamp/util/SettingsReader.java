package com.example.android.uamp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Reads the user's settings from the app's default SharedPreferences. */
public class SettingsReader {
    public static final String KEY_DEBUG = "debug";
    private final SharedPreferences preferences;

    public SettingsReader(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The debug setting, false when unset. */
    public boolean isDebugEnabled() {
        // A non-boolean value stored under this key makes getBoolean throw ClassCastException.
        return preferences.getBoolean(KEY_DEBUG, false);
    }
}
