package app.billing;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Process-wide holder set by initBilling. The Context constructor stores a ConsentInfo as the
 * client.
 */
public final class BillingHolder {
    public static BillingHolder instance;
    public final Object client;

    public BillingHolder(Context context) {
        this.client = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * True while the consent state allows ads to be requested.
     */
    public final boolean isConnected() {
        return ((ConsentInformation) this.client).canRequestAds();
    }
}
