/*
 * Hosts every fragment and shows a subscription paywall through Play Billing. When the billing
 * connection is ready, a subscription purchase for this package loads the loading screen. If the
 * back stack is still empty, it instead fetches the subscription's SKU details into the shared
 * LiveData and adds the paywall. New purchases are acknowledged, and a successful acknowledgment
 * also loads the loading screen. Fragment navigation goes through the FragmentLoader methods,
 * which share one back stack in fragments_container.
 */
package oob.onene.blockonetopmap

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import oob.onene.blockonetopmap.fragments.FragmentLoading

class Feign: AppCompatActivity(), FragmentLoader, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * These are static so fragments can reach them without the activity. Both are assigned in
     * onCreate, and reading them earlier throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var billingClient: BillingClient
        lateinit var skuDetails: MutableLiveData<SkuDetails>

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a visible fragment tagged FRAGMENT_DESC gets activity results forwarded; other
        // fragments never see them.
        val f = supportFragmentManager.findFragmentByTag("FRAGMENT_DESC")
        if (f != null && f.isVisible) {
            f.onActivityResult(requestCode, resultCode, data)
        }
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Each onCreate creates a new LiveData, so observers attached to an earlier instance get
        // no further values.
        skuDetails = MutableLiveData<SkuDetails>()
        val subsList = listOf("indent_big_qurte")
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {}
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any result other than OK leaves only the bare activity layout on screen.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    val list = purchaseResult.purchasesList
                    list?.let {
                        for (purchase in it) {
                            if (purchase.packageName == packageName) {
                                loadDefaultFragment()
                            }
                        }
                    }
                    // The paywall appears only while nothing is on the back stack.
                    if (supportFragmentManager.backStackEntryCount < 1) {
                        billingClient.querySkuDetailsAsync(
                            SkuDetailsParams.newBuilder()
                                .setType(BillingClient.SkuType.SUBS)
                                .setSkusList(subsList)
                                .build()
                        ) { billingResult, list ->
                            when (billingResult.responseCode) {
                                BillingClient.BillingResponseCode.OK -> {
                                    // Only one SKU is requested, so the first entry is taken. An
                                    // empty or null list leaves the LiveData unset.
                                    if (!list.isNullOrEmpty()) skuDetails.value = list[0]
                                }
                            }
                        }

                        // The paywall is added without a back-stack entry, so it does not count in
                        // backStackEntryCount. A later replace in the same container removes it.
                        supportFragmentManager.beginTransaction()
                            .setReorderingAllowed(false)
                            .add(R.id.fragments_container, PaywallFragment())
                            .commit()

                    }
                }
            }
        })
    }
    private fun loadDefaultFragment() {
        // Once any entry is on the back stack, repeat calls from several purchases or
        // acknowledgments do nothing.
        if (supportFragmentManager.backStackEntryCount == 0) {
            loadFragment(FragmentLoading())
        }
    }
    override fun loadFragment(
        fragment: BaseFragment,
        idContainer: Int?,
        tag: String
    ) {
        // A null idContainer falls back to fragments_container. Every call pushes one unnamed
        // back-stack entry.
        supportFragmentManager.beginTransaction()
            .replace(idContainer ?: R.id.fragments_container, fragment, tag)
            .addToBackStack(null)
            .commit()
    }
    override fun undoFragment() {
        supportFragmentManager.popBackStack()
    }
    override fun clearBackStack() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onBackPressed() {
        // With a single entry left, for example only the loading screen, back asks to exit instead
        // of popping to an empty container.
        if (supportFragmentManager.backStackEntryCount > 1) undoFragment() else closeApp()
    }

    private fun closeApp() {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.exit_question))
            .setPositiveButton(getString(R.string.exit)) { _, _ -> finish() }
            .setNegativeButton(getString(R.string.stay),null)
            .create().show()
    }
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // A non-OK result, such as a cancelled purchase, or a null list is ignored.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                if (purchase.packageName == applicationContext.packageName) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                    // This activity is the listener, so each result arrives in
                    // onAcknowledgePurchaseResponse.
                    billingClient.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        this
                    )
                }
            }
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            loadDefaultFragment()
        }
    }
}
