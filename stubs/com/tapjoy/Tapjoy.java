// Stand-in for the Tapjoy SDK: no Tapjoy server here, so connect always fails (posted to the main thread).
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Hashtable;

public class Tapjoy {
    private Tapjoy() {
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags,
            TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onConnectFailure();
            }
        });
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
