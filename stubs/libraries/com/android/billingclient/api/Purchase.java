// Stand-in for Play Billing's Purchase: the products bought, the purchase token and the state.
// The constructor is package-private, so only code in this package (the stand-in client, or a
// test placed in com.android.billingclient.api) can make one.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final List<String> products;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(List<String> products, String purchaseToken, int purchaseState) {
        this.products = Collections.unmodifiableList(new ArrayList<>(products));
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        return "Purchase{products=" + products + ", purchaseToken=" + purchaseToken + ", purchaseState=" + purchaseState + "}";
    }
}
