// Stand-in for Google Mobile Ads SDK 23's com.google.android.gms.ads.rewarded.RewardItem (the app reads nothing
// from it).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
