// Stand-in for the Google Mobile Ads SDK: the reward a shown rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
