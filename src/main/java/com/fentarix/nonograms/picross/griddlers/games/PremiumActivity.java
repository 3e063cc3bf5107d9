/*
 * Subscription screen built on BillingActivity. Each resume shows the wait panel and starts
 * billing setup, and the base class then reports back through the onBilling* callbacks. Those
 * callbacks switch between three mutually exclusive containers (wait, data, error). For the data
 * panel they fill one of three layouts: subscribe for users with no subscription, update for
 * auto-renewing subscribers (offering the other plan), and resubscribe for lapsed ones. Every
 * button is wired to PremiumClickListener with its own numeric action code. Analytics events carry
 * the source read from the launching intent.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.SettingsHelper;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.android.billingclient.api.ProductDetails;

import app.billing.PremiumClickListener;
import app.billing.BillingActivity;

import strings.PriceFormatter;

import java.util.List;

public class PremiumActivity extends BillingActivity {
    public static final int DEFAULT_STATE = 0;

    /**
     * Used for every event logged here. eventSource comes from the "event_type" extra and is empty
     * when the extra is absent, never null.
     */
    public FirebaseAnalytics analytics;
    public String eventSource;
    /**
     * True from onCreate until the subscribe layout is first rendered, so "unlimited_start" is
     * logged once per instance rather than on every resume.
     */
    public boolean startEventPending;

    /**
     * Only one of errorContainer, waitContainer and dataContainer is visible at a time. Every
     * state method below hides two of them and shows the third.
     */
    public RelativeLayout errorContainer;
    public FrameLayout waitContainer;
    public FrameLayout dataContainer;
    public TextView errorText;
    public TextView aboutText;
    public TextView infoText;
    public TextView priceText;
    public LinearLayout subscribeLayout;
    public MaterialButton weeklyButton;
    public MaterialButton monthlyButton;
    public LinearLayout updateLayout;
    public MaterialButton updateWeeklyButton;
    public MaterialButton updateMonthlyButton;
    public LinearLayout resubscribeLayout;
    public MaterialButton resubscribeWeekly1Button;
    public MaterialButton resubscribeWeekly2Button;
    public MaterialButton resubscribeMonthly1Button;
    public MaterialButton resubscribeMonthly2Button;
    public MaterialButton tryAgainButton;

    /**
     * Static, so it can be called with any instance. It logs "unlimited_click" with the given
     * period plus that instance's source.
     */
    public static void logUnlimitedClick(PremiumActivity activity, String period) {
        Bundle params = new Bundle();
        params.putString("type", "unlimited_activity");
        params.putString("period", period);
        params.putString("source", activity.eventSource);
        activity.analytics.logEvent("unlimited_click", params);
    }

    @Override
    public final int getNavIconTheme() {
        return 2;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_premium;
    }

    @Override
    public final void onBillingStart() {
        // Shows the generic error with retry action code 1, which is distinct from code 2 used by
        // showError.
        errorText.setText(R.string.wrong_error);
        tryAgainButton.setOnClickListener(new PremiumClickListener(this, 1));
        tryAgainButton.setVisibility(View.VISIBLE);

        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        errorContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onBillingReady() {
        Bundle params = new Bundle();
        params.putString("type", "unlimited_activity");
        params.putString("source", this.eventSource);
        // hasPremium is checked first, so if both flags are set only "sub_1" is logged. If neither
        // is set, no event is logged, yet MainActivity is still started.
        if (this.hasPremium) {
            params.putString("period", "sub_1");
            this.analytics.logEvent("unlimited_done", params);
        } else if (this.hasSubscription2) {
            params.putString("period", "sub_2");
            this.analytics.logEvent("unlimited_done", params);
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    @Override
    public final void onBillingError() {
        // A billing error does not show the error panel here; it just re-queries product details.
        queryProductDetails();
    }

    @Override
    public final void onBillingCode(int code) {
        // Code 2 maps to the no-internet message and every other code to the generic one. For
        // example, code 2 gives no_internet_connection and code 3 gives wrong_error.
        showError(getString(code == 2
                ? R.string.no_internet_connection
                : R.string.wrong_error));
    }

    @Override
    public final void onBillingIdle() {
        // Expects both products in productCache with at least one offer and one pricing phase. The
        // last phase is taken as the recurring price. For an offer with a trial phase followed by
        // a paid phase, the list has size 2 and index 1 is the paid phase.
        List<ProductDetails.PricingPhase> productItems = productCache.get(subscriptionId1)
                .getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
        String weeklyPrice = productItems.get(productItems.size() - 1).getFormattedPrice();
        List<ProductDetails.PricingPhase> productItems2 = productCache.get(subscriptionId2)
                .getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
        String monthlyPrice = productItems2.get(productItems2.size() - 1).getFormattedPrice();
        // hasPremium marks the first (weekly) subscription and hasSubscription2 the second
        // (monthly). Either one replaces the subscribe layout.
        if (this.hasPremium || this.hasSubscription2) {
            subscribeLayout.setVisibility(View.GONE);
            // An auto-renewing subscription offers a switch to the other plan; a non-renewing one
            // offers to renew either plan.
            if (isAutoRenewing) {
                resubscribeLayout.setVisibility(View.GONE);
                updateLayout.setVisibility(View.VISIBLE);
                // Weekly plan current: the price line shows the weekly price, and only the monthly
                // switch button is visible, with action code 3. The monthly case mirrors this with
                // code 4.
                if (this.hasPremium && isAutoRenewing1) {
                    updateWeeklyButton.setVisibility(View.GONE);
                    updateMonthlyButton.setVisibility(View.VISIBLE);
                    aboutText.setText(R.string.premium_current_subscription_1);
                    priceText.setText(PriceFormatter.format(weeklyPrice, " / ")
                            .append(this.getString(R.string.text_sub_1))
                            .toString());
                    updateMonthlyButton.setText(PriceFormatter.format(monthlyPrice, " / ")
                            .append(this.getString(R.string.text_sub_2))
                            .toString());
                    updateMonthlyButton.setOnClickListener(new PremiumClickListener(this, 3));
                } else if (this.hasSubscription2 && isAutoRenewing2) {
                    updateWeeklyButton.setVisibility(View.VISIBLE);
                    updateMonthlyButton.setVisibility(View.GONE);
                    aboutText.setText(R.string.premium_current_subscription_2);
                    priceText.setText(PriceFormatter.format(monthlyPrice, " / ")
                            .append(this.getString(R.string.text_sub_2))
                            .toString());
                    updateWeeklyButton.setText(PriceFormatter.format(weeklyPrice, " / ")
                            .append(this.getString(R.string.text_sub_1))
                            .toString());
                    updateWeeklyButton.setOnClickListener(new PremiumClickListener(this, 4));
                }
            } else {
                updateLayout.setVisibility(View.GONE);
                resubscribeLayout.setVisibility(View.VISIBLE);
                // In the resubscribe layout, the "1" button renews the plan the user had, and the
                // "2" button switches to the other plan. For a weekly holder that means weekly1
                // (code 5) and monthly2 (code 6).
                if (this.hasPremium) {
                    resubscribeWeekly1Button.setVisibility(View.VISIBLE);
                    resubscribeWeekly2Button.setVisibility(View.GONE);
                    resubscribeMonthly1Button.setVisibility(View.GONE);
                    resubscribeMonthly2Button.setVisibility(View.VISIBLE);
                    resubscribeWeekly1Button.setText(PriceFormatter.format(weeklyPrice, " / ")
                            .append(this.getString(R.string.text_sub_1))
                            .toString());
                    resubscribeWeekly1Button.setOnClickListener(new PremiumClickListener(this, 5));
                    resubscribeMonthly2Button.setText(PriceFormatter.format(monthlyPrice, " / ")
                            .append(this.getString(R.string.text_sub_2))
                            .toString());
                    resubscribeMonthly2Button.setOnClickListener(new PremiumClickListener(this, 6));
                    // The about text joins the current-plan message and the last-subscription note
                    // with one space.
                    aboutText.setText(new StringBuilder().append(this.getString(R.string.premium_current_subscription_1))
                            .append(" ")
                            .append(this.getString(R.string.premium_last_subscription))
                            .toString());
                } else if (this.hasSubscription2) {
                    // Monthly holder: monthly1 renews (code 7) and weekly2 switches (code 8).
                    resubscribeMonthly1Button.setVisibility(View.VISIBLE);
                    resubscribeMonthly2Button.setVisibility(View.GONE);
                    resubscribeWeekly1Button.setVisibility(View.GONE);
                    resubscribeWeekly2Button.setVisibility(View.VISIBLE);
                    resubscribeMonthly1Button.setText(PriceFormatter.format(monthlyPrice, " / ")
                            .append(this.getString(R.string.text_sub_2))
                            .toString());
                    resubscribeMonthly1Button.setOnClickListener(new PremiumClickListener(this, 7));
                    resubscribeWeekly2Button.setText(PriceFormatter.format(weeklyPrice, " / ")
                            .append(this.getString(R.string.text_sub_1))
                            .toString());
                    resubscribeWeekly2Button.setOnClickListener(new PremiumClickListener(this, 8));
                    aboutText.setText(new StringBuilder().append(this.getString(R.string.premium_current_subscription_2))
                            .append(" ")
                            .append(this.getString(R.string.premium_last_subscription))
                            .toString());
                }
            }
        } else {
            String str;
            if (this.startEventPending) {
                Bundle params = new Bundle();
                params.putString("type", "unlimited_activity");
                params.putString("source", this.eventSource);
                this.analytics.logEvent("unlimited_start", params);
            }
            updateLayout.setVisibility(View.GONE);
            resubscribeLayout.setVisibility(View.GONE);
            subscribeLayout.setVisibility(View.VISIBLE);
            aboutText.setText(R.string.know_more_text);
            // Two weekly pricing phases are read as trial plus regular price. In that case the
            // button advertises the free trial, and the info text fills premium_free_trial_info
            // with the trial length and the recurring price. Otherwise the button shows the pro
            // label and the info text is just the price.
            if (productItems.size() == 2) {
                weeklyButton.setText(SettingsHelper.formatButtonText(this.getString(R.string.text_free_trial)));
                str = PriceFormatter.format(weeklyPrice, " / ")
                        .append(this.getString(R.string.text_sub_1))
                        .toString();
                infoText.setText(this.getString(R.string.premium_free_trial_info,
                        getString(R.string.free_trial_days), str));
            } else {
                weeklyButton.setText(SettingsHelper.formatButtonText(this.getString(R.string.drawer_item_pro)));
                str = PriceFormatter.format(weeklyPrice, " / ")
                        .append(this.getString(R.string.text_sub_1))
                        .toString();
                infoText.setText(str);
            }

            // Action codes for new subscriptions: 9 for weekly and 0 for monthly.
            weeklyButton.setOnClickListener(new PremiumClickListener(this, 9));
            monthlyButton.setText(PriceFormatter.format(monthlyPrice, " / ")
                    .append(this.getString(R.string.text_sub_2))
                    .toString());
            monthlyButton.setOnClickListener(new PremiumClickListener(this, 0));
            startEventPending = false;
        }
        // Every path through this method ends on the data panel.
        errorContainer.setVisibility(View.INVISIBLE);
        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.VISIBLE);
    }

    public final void showError(String message) {
        errorText.setText(message);
        // Retry uses action code 2 here, unlike code 1 in onBillingStart.
        tryAgainButton.setOnClickListener(new PremiumClickListener(this, 2));
        tryAgainButton.setVisibility(View.VISIBLE);

        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        errorContainer.setVisibility(View.VISIBLE);
    }

    public final void showLoadingState() {
        errorContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        waitContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Set in onCreate rather than onResume so that resumes do not re-arm the start event.
        startEventPending = true;

        Intent intent = getIntent();
        eventSource = intent.getStringExtra("event_type");
        if (eventSource == null) {
            eventSource = "";
        }

        analytics = FirebaseAnalytics.getInstance(this);

        errorContainer = findViewById(R.id.noneContainer);
        dataContainer = findViewById(R.id.dataContainer);
        waitContainer = findViewById(R.id.waitContainer);

        errorText = findViewById(R.id.errorText);
        errorText.setTypeface(lightTypeface);

        tryAgainButton = findViewById(R.id.btnTryAgain);
        tryAgainButton.setTypeface(blackTypeface);

        subscribeLayout = findViewById(R.id.subscribe_layout);
        updateLayout = findViewById(R.id.update_layout);
        resubscribeLayout = findViewById(R.id.resubscribe_layout);

        // The two "or" labels (ids text_or and text_resubscribe_or) get the same typeface and
        // text, so which local name holds which id does not change the result. The same holds for
        // the two update labels below.
        TextView textResubscribeOr = findViewById(R.id.text_or);
        textResubscribeOr.setTypeface(lightTypeface);
        textResubscribeOr.setText(SettingsHelper.formatButtonText(this.getString(R.string.text_or)));

        TextView textActualOr = findViewById(R.id.text_resubscribe_or);
        textActualOr.setTypeface(lightTypeface);
        textActualOr.setText(SettingsHelper.formatButtonText(this.getString(R.string.text_or)));

        TextView textResubscribeUpdate = findViewById(R.id.text_update);
        textResubscribeUpdate.setTypeface(lightTypeface);
        textResubscribeUpdate.setText(SettingsHelper.formatButtonText(this.getString(R.string.text_update)));

        TextView textActualUpdate = findViewById(R.id.text_resubscribe_update);
        textActualUpdate.setTypeface(lightTypeface);
        textActualUpdate.setText(SettingsHelper.formatButtonText(this.getString(R.string.text_update)));

        aboutText = findViewById(R.id.text_about);
        aboutText.setTypeface(lightTypeface);

        infoText = findViewById(R.id.text_info);
        infoText.setTypeface(lightTypeface);

        priceText = findViewById(R.id.text_price);
        priceText.setTypeface(blackTypeface);

        weeklyButton = findViewById(R.id.btn_weekly);
        weeklyButton.setTypeface(blackTypeface);

        monthlyButton = findViewById(R.id.btn_monthly);
        monthlyButton.setTypeface(blackTypeface);

        updateWeeklyButton = findViewById(R.id.btn_update_weekly);
        updateWeeklyButton.setTypeface(blackTypeface);

        updateMonthlyButton = findViewById(R.id.btn_update_monthly);
        updateMonthlyButton.setTypeface(blackTypeface);

        resubscribeWeekly1Button = findViewById(R.id.btn_resubscribe_weekly_1);
        resubscribeWeekly1Button.setTypeface(blackTypeface);

        resubscribeWeekly2Button = findViewById(R.id.btn_resubscribe_weekly_2);
        resubscribeWeekly2Button.setTypeface(blackTypeface);

        resubscribeMonthly1Button = findViewById(R.id.btn_resubscribe_monthly_1);
        resubscribeMonthly1Button.setTypeface(blackTypeface);

        resubscribeMonthly2Button = findViewById(R.id.btn_resubscribe_monthly_2);
        resubscribeMonthly2Button.setTypeface(blackTypeface);
    }


    @Override
    public final void onDestroy() {
        // Billing is released before the activity's own teardown in super.onDestroy.
        releaseBilling();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume resets to the wait panel and reruns setupBilling, so state changed
        // elsewhere (such as a completed purchase) is reloaded.
        showLoadingState();
        setupBilling();
    }
}
