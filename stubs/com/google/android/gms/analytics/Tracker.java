// Stand-in for Google Analytics' Tracker: send writes the hit, with the tracker's id and screen,
// to Android's log under the tag "Analytics".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", "tid=" + trackingId + " screen=" + screenName + " " + hit);
    }
}
