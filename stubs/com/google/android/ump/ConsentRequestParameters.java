// Stand-in for User Messaging Platform 3's com.google.android.ump.ConsentRequestParameters (read by nothing here).
package com.google.android.ump;

public final class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public Builder() {
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
