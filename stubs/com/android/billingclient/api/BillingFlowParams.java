// Stand-in for Play Billing Library 7's com.android.billingclient.api.BillingFlowParams. The stand-in's
// launchBillingFlow never completes a purchase, so nothing here is read back.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        /**
         * The list is dropped; the library keeps it and sends it to the store.
         */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams subscriptionUpdateParams) {
            return this;
        }

        /**
         * This builds with no checks, where the library's build rejects params that carry no
         * product details.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static final class ProductDetailsParams {

        private ProductDetailsParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }

    public static final class SubscriptionUpdateParams {

        private SubscriptionUpdateParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public @interface ReplacementMode {
            int CHARGE_FULL_PRICE = 5;
        }

        public static final class Builder {
            private Builder() {
            }

            public Builder setOldPurchaseToken(String oldPurchaseToken) {
                return this;
            }

            public Builder setSubscriptionReplacementMode(int replacementMode) {
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams();
            }
        }
    }
}
