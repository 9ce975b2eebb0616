// Stand-in for the Google Mobile Ads SDK: the error every ad load answers with here ("no fill").
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The answer of every load here: code 3, "No fill.". */
    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.");
    }
}
