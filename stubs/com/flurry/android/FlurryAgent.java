// Stand-in for the Flurry SDK: no analytics server here, so events are only written to Logcat (tag "Flurry").
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "Flurry";

    private FlurryAgent() {
    }

    public static class Builder {
        public void build(Context context, String apiKey) {
            Log.d(TAG, "init");
        }
    }

    public static void onStartSession(Context context) {
        Log.d(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end");
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "event " + eventId + " " + parameters);
    }
}
