// Stand-in for Google Mobile Ads SDK 23's com.google.android.gms.ads.AdError (the stand-in ads never fail; the
// type is here for the callbacks' signatures).
package com.google.android.gms.ads;

public class AdError {
}
