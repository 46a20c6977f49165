/*
 * Wraps the Play Billing client so in-app products can be bought and checked from coroutines. A
 * single BillingClient is connected lazily and shared as a Deferred, and the extension functions
 * at the end turn callback-based billing calls into suspend functions. buy gets product details
 * and registers a continuation that the purchases-updated listener resumes. It then launches the
 * billing flow from the top activity, acknowledges the first purchase returned and maps failures
 * to a BuyResult. verify and purchaseToken read a per-sku cached purchase query, which buy clears
 * first.
 */
package nl.dorvoza.regenmelding.common

import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import javax.inject.Inject
import javax.inject.Provider
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import nl.dorvoza.regenmelding.helpers.TopActivity

class Store @Inject constructor(private val context: Context, private val topActivity: TopActivity, private val scopeProvider: Provider<Scope>) {

    /**
     * Shared connection; set back to null when setup fails or the service disconnects, so the next
     * client() call builds and connects a new BillingClient.
     */
    private var _client: Deferred<BillingClient>? = null

    /**
     * Base type for billing failures; verify and purchaseToken catch it and return false or null
     * instead.
     */
    open class StoreException(override val message: String? = null) : Exception(message)

    /**
     * Carries the BillingResult so callers can branch on its response code; any code not listed
     * below, OK included, gives "Unknown error".
     */
    class ResponseCodeException(val result: BillingResult) : StoreException() {
        override val message: String
            get() = when (result.responseCode) {
                BillingClient.BillingResponseCode.USER_CANCELED -> "User canceled"
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "Billing unavailable"
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "Item unavailable"
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "Developer error"
                BillingClient.BillingResponseCode.ERROR -> "Error"
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "Item already owned"
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "Item not owned"
                else -> "Unknown error"
            }
    }

    /**
     * Continuations waiting for the next purchases-updated callback; each callback resumes every
     * waiting one and removes it.
     */
    private val _onPurchasesUpdatedListeners = mutableListOf<Continuation<List<Purchase>>>()

    /**
     * Returns the cached client when a Deferred exists. Otherwise it starts an async job that
     * builds and connects a client, stores that Deferred and awaits it, so callers that find the
     * stored Deferred share one connection attempt.
     */
    private suspend fun client(): BillingClient = _client?.await() ?: scopeProvider.get().async {
        suspendCoroutine { continuation ->
            val client = BillingClient.newBuilder(context).enablePendingPurchases().setListener(object : PurchasesUpdatedListener {
                override fun onPurchasesUpdated(result: BillingResult, list: List<Purchase>?) {
                    // Copying and clearing before resuming means a continuation added during
                    // resumption waits for the next update instead of getting this one.
                    val listeners = _onPurchasesUpdatedListeners.toList()
                    _onPurchasesUpdatedListeners.clear()
                    listeners.forEach {
                        when (result.responseCode) {
                            BillingClient.BillingResponseCode.OK -> it.resume(list!!)
                            else -> it.resumeWithException(ResponseCodeException(result))
                        }
                    }
                }
            }).build()

            // The setup callback can arrive more than once, and resuming a continuation twice
            // throws, so only the first setup result resumes it.
            var resumed = false
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (!resumed) {
                        resumed = true

                        when (result.responseCode) {
                            BillingClient.BillingResponseCode.OK -> continuation.resume(client)
                            else -> {
                                _client = null
                                continuation.resumeWithException(ResponseCodeException(result))
                            }
                        }
                    }
                }

                // Only drops the cached client; callers already holding it keep using it.
                override fun onBillingServiceDisconnected() {
                    _client = null
                }
            })
        }
    }.apply { _client = this }.await()

    enum class BuyResult {
        SUCCESS, ERROR, CANCELLED
    }

    /**
     * A ResponseCodeException from any step is mapped, e.g. ITEM_ALREADY_OWNED gives SUCCESS,
     * USER_CANCELED gives CANCELLED and other codes give ERROR; exceptions of other types
     * propagate.
     */
    suspend fun buy(sku: String): BuyResult {
        // Drops the cached purchase for this sku so later verify or purchaseToken calls query the
        // store again.
        purchase.remove(sku)
        try {
            val client = client()
            val scope = scopeProvider.get()
            val productDetails = client.queryProductDetailsAsync(sku)
            // Adds a continuation to the listener list; the next purchases-updated callback
            // resumes it with its list or fails it with the result code.
            val purchasesDeferred = scope.async {
                suspendCoroutine<List<Purchase>> {
                    _onPurchasesUpdatedListeners += it
                }
            }

            // The billing flow needs the top activity and runs in scope.uiAsync; only an OK launch
            // waits for the purchase list, whose first element is taken as this purchase.
            val purchase = scope.uiAsync {

                val result = client.launchBillingFlow(
                    topActivity.activity!!, BillingFlowParams.newBuilder().setProductDetailsParamsList(
                        listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                        )
                    ).build()
                )

                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    purchasesDeferred.await()
                } else {
                    throw ResponseCodeException(result)
                }
            }.await()[0]

            // A non-OK acknowledgement throws ResponseCodeException and so ends as ERROR in the
            // catch below.
            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build())

            return BuyResult.SUCCESS
        } catch (e: ResponseCodeException) {
            return when (e.result.responseCode) {
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> BuyResult.SUCCESS
                BillingClient.BillingResponseCode.USER_CANCELED -> BuyResult.CANCELLED
                else -> BuyResult.ERROR
            }
        }
    }

    /**
     * Per-sku cache of purchase queries, kept as Deferreds so repeated calls share one query.
     */
    private val purchase = mutableMapOf<String, Deferred<Purchase?>>()
    /**
     * A failed query stays cached, so awaiting it rethrows the same exception until buy removes
     * the entry.
     */
    private suspend fun purchase(sku: String) = (purchase[sku] ?: scopeProvider.get().async {
        val client = client()
        val queryPurchaseAsync = client.queryPurchaseAsync(sku)
        queryPurchaseAsync
    }.apply { purchase[sku] = this }).await()


    /**
     * True only when a purchase for sku exists and its state is PURCHASED; a pending purchase, no
     * purchase or a StoreException gives false.
     */
    suspend fun verify(sku: String) = try {
        purchase(sku)?.purchaseState == Purchase.PurchaseState.PURCHASED
    } catch (_: StoreException) {
        false
    }

    /**
     * null covers both the case where no purchase is found and a StoreException.
     */
    suspend fun purchaseToken(sku: String): String? = try {
        purchase(sku)?.purchaseToken
    } catch (_: StoreException) {
        null
    }

}

/**
 * Queries owned in-app purchases; a non-OK result fails with ResponseCodeException.
 */
suspend fun BillingClient.queryPurchaseAsync(sku: String): Purchase? = suspendCoroutine { cont ->
    queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build()) {
        result, list ->
        when {
            // This resumes with the first purchase whose products include sku, or null when none
            // does.
            result.responseCode == BillingClient.BillingResponseCode.OK ->
                cont.resume(list.firstOrNull { p -> p.products.any { it == sku } })
            else -> cont.resumeWithException(Store.ResponseCodeException(result))
        }
    }
}

/**
 * Requests details for the single INAPP product id sku and resumes with the first entry returned.
 */
suspend fun BillingClient.queryProductDetailsAsync(sku: String): ProductDetails = suspendCoroutine { cont ->
    val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(
        QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
            .setProductType(BillingClient.ProductType.INAPP).build()
    )).build()
    queryProductDetailsAsync(params) { result, list ->
        when {
            result.responseCode == BillingClient.BillingResponseCode.OK ->
                cont.resume(list[0])
            else -> cont.resumeWithException(Store.ResponseCodeException(result))
        }
    }
}

/**
 * Turns acknowledgePurchase's callback into a suspend call that returns Unit on OK and throws
 * ResponseCodeException otherwise.
 */
suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams) = suspendCoroutine<Unit> { cont ->
    acknowledgePurchase(params) { result -> when {
        result.responseCode == BillingClient.BillingResponseCode.OK -> cont.resume(Unit)
        else -> cont.resumeWithException(Store.ResponseCodeException(result))
    }}
}
