// Stand-in for Google Mobile Ads SDK 23's com.google.android.gms.ads.LoadAdError (the stand-in ads never fail to
// load; the type is here for the callbacks' signatures).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain, cause);
        this.responseInfo = responseInfo;
    }
}
