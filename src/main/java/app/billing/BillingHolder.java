package app.billing;

import android.content.Context;

import consent.ConsentComponent;
import consent.ConsentInfo;
import consent.ConsentInfoProvider;

/**
 * Process-wide holder set by initBilling. The Context constructor stores a ConsentInfo as the
 * client.
 */
public final class BillingHolder {
    public static BillingHolder instance;
    public final Object client;

    public BillingHolder(ClientProvider provider) {
        this.client = provider;
    }

    public BillingHolder(Context context) {
        ConsentComponent component = ConsentComponent.from(context);
        this.client = (ConsentInfo) ((ConsentInfoProvider) component.infoProvider).get();
    }

    /**
     * This casts client to ConsentInfo, so it only works on holders built from a Context.
     */
    public final boolean isConnected() {
        return ((ConsentInfo) this.client).canRequestAds();
    }
}
