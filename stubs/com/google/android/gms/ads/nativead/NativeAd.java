// Stand-in for the Google Mobile Ads SDK: a native ad's assets; never loaded here, a test may build one.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class NativeAd {
    private final String headline;
    private final String callToAction;
    private final Image icon;
    private final String price;
    private final Double starRating;

    public NativeAd() {
        this(null, null, null, null, null);
    }

    public NativeAd(String headline, String callToAction, Image icon, String price, Double starRating) {
        this.headline = headline;
        this.callToAction = callToAction;
        this.icon = icon;
        this.price = price;
        this.starRating = starRating;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public Double getStarRating() {
        return starRating;
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
