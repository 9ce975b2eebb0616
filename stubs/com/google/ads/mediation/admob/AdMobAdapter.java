// Stand-in for the AdMob mediation adapter: only used as the key for network extras bundles.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
