// Stand-in for Google Play Billing com.android.billingclient.api.InAppMessageParams.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class InAppMessageParams {
    private final List<Integer> categories;

    InAppMessageParams(List<Integer> categories) {
        this.categories = categories;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class InAppMessageCategoryId {
        public static final int TRANSACTIONAL = 2;

        private InAppMessageCategoryId() {
        }
    }

    public static final class Builder {
        private final List<Integer> categories = new ArrayList<>();

        public Builder addInAppMessageCategoryToShow(int category) {
            categories.add(category);
            return this;
        }

        public InAppMessageParams build() {
            return new InAppMessageParams(categories);
        }
    }
}
