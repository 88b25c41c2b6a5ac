package com.example.android.uamp.util;

import android.util.Log;

import com.example.android.uamp.AppConfig;

public class LogUtil {
    /** Android log tags are at most 23 characters long. */
    public static String tagOf(Class<?> cls) {
        String name = cls.getSimpleName();
        // A class name of 30 characters keeps its first 23.
        return name.length() > 23 ? name.substring(0, 23) : name;
    }

    /** Writes the parts, joined by spaces, only while the debug setting is on. */
    public static void d(String tag, Object... parts) {
        if (AppConfig.isDebugEnabled()) {
            StringBuilder message = new StringBuilder();
            for (Object part : parts) {
                // The space goes only between parts, so "on" and 1 give "on 1"; a null part
                // appends "null".
                message.append(message.length() > 0 ? " " : "").append(part);
            }
            Log.d(tag, message.toString());
        }
    }
}
