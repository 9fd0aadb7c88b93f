/* Stand-in for Google Play Billing's SkuDetailsParams, which no registry serves here. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {

    private final List<String> skus;
    private final String skuType;

    private SkuDetailsParams(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<String> skus = new ArrayList<>();
        private String skuType;

        public Builder setSkusList(List<String> skus) {
            this.skus.clear();
            this.skus.addAll(skus);
            return this;
        }

        public Builder setType(String type) {
            skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(new ArrayList<>(skus), skuType);
        }
    }
}
