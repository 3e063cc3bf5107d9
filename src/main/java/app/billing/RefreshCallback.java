package app.billing;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class RefreshCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final BillingActivity host;

    public RefreshCallback(BillingActivity host) {
        this.host = host;
    }

    @Override
    public final void onConsentFormDismissed(final FormError result) {
        BillingActivity billingActivity = this.host;
        int state = BillingActivity.DEFAULT_STATE;
        billingActivity.onBillingUpdated();
    }
}
