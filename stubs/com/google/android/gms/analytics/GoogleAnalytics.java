// Stand-in for Google Analytics (play-services-analytics is not served whole): its trackers write
// each hit to Android's log instead of sending it to the Analytics service.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        // A new object on each call, unlike the real getInstance, which returns one shared
        // instance.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
