package nl.dorvoza.regenmelding.common

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun BillingClient.queryPurchaseAsync(sku: String): Purchase = suspendCoroutine { cont ->
    queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build()) {
        result, list ->
        when {
            // This resumes with the first purchase whose products include sku. If none match,
            // first throws inside the callback instead of resuming.
            result.responseCode == BillingClient.BillingResponseCode.OK ->
                cont.resume(list.first { p -> p.products.any { it == sku } })
            else -> cont.resumeWithException(Store.ResponseCodeException(result))
        }
    }
}

suspend fun BillingClient.queryProductDetailsAsync(sku: String): ProductDetails = suspendCoroutine { cont ->
    val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(
        QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
            .setProductType(BillingClient.ProductType.INAPP).build()
    )).build()
    queryProductDetailsAsync(params) { result, list ->
        when {
            // If the list is empty, list[0] throws inside the callback instead of resuming.
            result.responseCode == BillingClient.BillingResponseCode.OK ->
                cont.resume(list[0])
            else -> cont.resumeWithException(Store.ResponseCodeException(result))
        }
    }
}

/**
 * This suspends until the callback fires. Any non-OK response code becomes a
 * ResponseCodeException.
 */
suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams) = suspendCoroutine<Unit> { cont ->
    acknowledgePurchase(params) { result -> when {
        result.responseCode == BillingClient.BillingResponseCode.OK -> cont.resume(Unit)
        else -> cont.resumeWithException(Store.ResponseCodeException(result))
    }}
}
