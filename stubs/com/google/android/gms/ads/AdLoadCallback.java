// Stand-in for the Google Mobile Ads SDK: full-screen ad load result; here loads only ever fail.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
