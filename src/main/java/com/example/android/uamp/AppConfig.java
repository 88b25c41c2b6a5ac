package com.example.android.uamp;

import com.eneasgesing.radios.go.R;
import com.example.android.uamp.application.StreamRadio;

/**
 * The app's config entries, by index, from the app_config string-array, and the debug flag that
 * LogUtil reads.
 */
public class AppConfig {
    private static String[] values;
    private static boolean debugEnabled;

    /**
     * Must run before getValue, which throws NullPointerException while values is still null.
     */
    public static void initialize() {
        values = StreamRadio.getAppContext().getResources().getStringArray(R.array.app_config);
    }

    public static String getValue(int index) {
        // An index past the array's end throws ArrayIndexOutOfBoundsException.
        return values[index];
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
