// The consent stand-in's ConsentInformation (not part of the library): the update always succeeds, and the
// statuses are the two static fields, NOT_REQUIRED by default, so ads may be requested and the privacy options
// entry is hidden. Tests may set the fields (and must restore them: they are static).
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class StandInConsentInformation implements ConsentInformation {
    public static int consentStatus = ConsentStatus.NOT_REQUIRED;
    public static PrivacyOptionsRequirementStatus privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED;

    StandInConsentInformation() {
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            final OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
            OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
        new Handler(Looper.getMainLooper()).post(onConsentInfoUpdateSuccessListener::onConsentInfoUpdateSuccess);
    }

    @Override
    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED;
    }

    @Override
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptionsRequirementStatus;
    }
}
