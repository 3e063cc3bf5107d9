package callbacks;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import app.billing.BillingActivity;

/**
 * Ends the consent step, with the action chosen by kind: 17 calls onBillingUpdated on the activity
 * in target; 18, the failure listener of a consent update, hands over to the kind 17 callback in
 * target.
 */
public final class SwitchCallback implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final int kind;
    public final Object target;

    public SwitchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        switch (kind) {
            case 17:
                ((BillingActivity) target).onBillingUpdated();
                break;
            default:
                ((SwitchCallback) target).onConsentInfoUpdateFailure(formError);
        }
    }
}
