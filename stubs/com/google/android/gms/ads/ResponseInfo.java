// Stand-in for Google Mobile Ads SDK 23's com.google.android.gms.ads.ResponseInfo (only named by LoadAdError).
package com.google.android.gms.ads;

public final class ResponseInfo {

    private ResponseInfo() {
    }
}
