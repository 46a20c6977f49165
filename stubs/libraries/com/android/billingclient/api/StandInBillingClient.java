// Stand-in for the Play Billing client implementation. It behaves like a reachable store where
// nothing has been bought: setup succeeds, queries answer from the package-private
// BillingClient.purchases list (empty unless a test in this package adds to it), product details
// exist for every requested id, and a billing flow never buys anything. Every callback runs
// synchronously on the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

final class StandInBillingClient extends BillingClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    StandInBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // Every held purchase is a one-time product, so other product types hold nothing.
        List<Purchase> held = ProductType.INAPP.equals(params.productType)
                ? new ArrayList<>(purchases) : new ArrayList<>();
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), held);
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Nothing can be bought here. A product that is already held answers ITEM_ALREADY_OWNED,
        // anything else BILLING_UNAVAILABLE; the purchases-updated listener hears the same.
        boolean owned = false;
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains(p.productDetails.getProductId())) {
                    owned = true;
                }
            }
        }
        BillingResult answer = owned
                ? result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned")
                : result(BillingResponseCode.BILLING_UNAVAILABLE, "No store on this device");
        purchasesUpdatedListener.onPurchasesUpdated(answer, null);
        return answer;
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
                return;
            }
        }
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token"));
    }
}
