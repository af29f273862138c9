/* Stand-in for the Google Analytics library, which is not rebuilt here: hits go to the log, nowhere else. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        // Only logs; the library dispatches hits.
        Log.i("Tracker", trackingId + " " + hit);
    }
}
