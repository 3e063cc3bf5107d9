package consentflow;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import app.billing.BillingActivity;
import app.billing.RefreshCallback;

import callbacks.SwitchCallback;

/**
 * After a successful consent update, shows the consent form if one is required, but only when
 * force is set. Its dismissal ends the consent step through onComplete.
 */
public final class UpdateSuccessHandler implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final BillingActivity activity;
    public final SwitchCallback onComplete;
    public final boolean force;

    public UpdateSuccessHandler(BillingActivity activity, SwitchCallback onComplete, boolean force) {
        this.activity = activity;
        this.onComplete = onComplete;
        this.force = force;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        if (force) {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new RefreshCallback(onComplete));
        }
    }
}
