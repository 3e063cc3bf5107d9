package app.billing;

import com.google.android.gms.internal.ads.a70;

import callbacks.SwitchCallback;
import requests.DismissListener;

public final class RefreshCallback implements DismissListener {
    public final SwitchCallback host;

    public RefreshCallback(SwitchCallback host) {
        this.host = host;
    }

    @Override
    public final void onDismissed(final a70 result) {
        BillingActivity billingActivity = (BillingActivity) this.host.target;
        int state = BillingActivity.DEFAULT_STATE;
        billingActivity.onBillingUpdated();
    }
}
