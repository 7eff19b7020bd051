/*
 * Stand-in for the analytics service, which can't be had here: it writes each tracked event to
 * the log instead of sending it.
 */
package com.dranolor.ankarastyles;

import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";

    static void trackEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
