// Stand-in for Google Mobile Ads SDK 23's com.google.android.gms.ads.AdRequest (carries nothing here).
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
