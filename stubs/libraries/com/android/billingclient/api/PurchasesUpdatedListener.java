// Stand-in for Play Billing's PurchasesUpdatedListener: hears the outcome of a billing flow
// (the list is null when the result is not OK).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
