// Stand-in for the Tapjoy SDK: a placement that never has content (no Tapjoy server here).
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
    }

    public boolean isContentReady() {
        return false;
    }
}
