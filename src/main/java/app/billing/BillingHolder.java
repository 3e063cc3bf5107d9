package app.billing;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Process-wide holder set by requestConsent. The Context constructor stores a ConsentInformation as the
 * client.
 */
public final class BillingHolder {
    public static BillingHolder instance;
    public final Object client;

    public BillingHolder(AppOpenAdManager provider) {
        this.client = provider;
    }

    public BillingHolder(Context context) {
        this.client = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * This casts client to ConsentInfo, so it only works on holders built from a Context.
     */
    public final boolean isConnected() {
        return ((ConsentInformation) this.client).canRequestAds();
    }
}
