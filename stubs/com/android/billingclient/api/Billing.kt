// Stand-in for Play's billing library: the members Feign and PaywallFragment call. Its caller fills
// `listing` as the store's console would; purchases answer unpaid unless test code sets `paid`.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import java.util.UUID

class BillingResult(val responseCode: Int)

class SkuDetails(val sku: String, val type: String, val price: String)

class Purchase(val packageName: String, val purchaseToken: String) {
    class PurchasesResult(val purchasesList: List<Purchase>?)
}

class SkuDetailsParams {
    var type = ""
    var skus = listOf<String>()
    fun setType(type: String) = apply { this.type = type }
    fun setSkusList(skus: List<String>) = apply { this.skus = skus }
    fun build() = this

    companion object { fun newBuilder() = SkuDetailsParams() }
}

class BillingFlowParams {
    /**
     * The argument is dropped here, whereas the real builder keeps the SKU details for the
     * purchase screen.
     */
    fun setSkuDetails(skuDetails: SkuDetails) = this
    fun build() = this

    companion object { fun newBuilder() = BillingFlowParams() }
}

class AcknowledgePurchaseParams {
    var purchaseToken = ""
    fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
    fun build() = this

    companion object { fun newBuilder() = AcknowledgePurchaseParams() }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class BillingClient {
    object SkuType { const val SUBS = "subs" }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    private lateinit var listener: PurchasesUpdatedListener
    fun enablePendingPurchases() = this
    fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
    fun build() = this

    /**
     * Answers OK at once on the calling thread; the real client binds to the Play service and
     * reports setup asynchronously.
     */
    fun startConnection(listener: BillingClientStateListener) =
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(purchases.toList())

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: (BillingResult, List<SkuDetails>?) -> Unit) =
        listener(BillingResult(BillingResponseCode.OK),
            listing.filter { it.type == params.type && it.sku in params.skus })

    /**
     * No purchase screen is shown; the listener is called at once, with USER_CANCELED unless paid
     * is set.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        if (!paid) return listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        val purchase = Purchase(activity.packageName, UUID.randomUUID().toString())
        purchases += purchase
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(purchase))
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) =
        listener.onAcknowledgePurchaseResponse(BillingResult(if (purchases.any { it.purchaseToken == params.purchaseToken })
            BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))

    companion object {
        val listing = mutableListOf<SkuDetails>()
        val purchases = mutableListOf<Purchase>()
        var paid = false
        fun newBuilder(context: Context) = BillingClient()
    }
}
