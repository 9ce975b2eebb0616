// Stand-in for the Google Mobile Ads SDK: no ad server here, so initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
