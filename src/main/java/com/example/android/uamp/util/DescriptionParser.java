package com.example.android.uamp.util;

/**
 * A station's subtitle holds its fields separated by '|': 0 the second line (e.g. the frequency),
 * 1 the city, 2 the state, 3 the first line (e.g. the genre), 4 the numeric id of its header group.
 */
public class DescriptionParser {
    /**
     * A subtitle without '|' gives a one-element array; a null subtitle throws
     * NullPointerException.
     */
    public static String[] parse(String subtitle) {
        // The -1 limit keeps empty fields, trailing ones included.
        return subtitle.split("\\|", -1);
    }
}
