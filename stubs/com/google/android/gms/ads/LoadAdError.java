// Stand-in for Google Mobile Ads SDK 23's com.google.android.gms.ads.LoadAdError (the stand-in ads never fail to
// load; the type is here for the callbacks' signatures).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
