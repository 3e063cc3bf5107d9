/*
 * When a consent form is dismissed, with or without an error, the activity held as the
 * SwitchCallback's target receives onBillingUpdated.
 */
package app.billing;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import callbacks.SwitchCallback;

public final class RefreshCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final SwitchCallback host;

    public RefreshCallback(SwitchCallback host) {
        this.host = host;
    }

    @Override
    public final void onConsentFormDismissed(final FormError result) {
        BillingActivity billingActivity = (BillingActivity) this.host.target;
        billingActivity.onBillingUpdated();
    }
}
