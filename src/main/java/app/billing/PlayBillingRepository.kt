/*
 * Wraps the Play Billing client. initBillingClient connects; onBillingSetupFinished caches product
 * details and then queries owned in-app purchases. That query and the live purchase updates both
 * flow into processPurchases, which checks each purchase's state, cached details and signature,
 * then consumes or acknowledges it. The consume and acknowledge callbacks report the purchase to
 * BillingRepository and grant entitlement. Granting writes the local database and a per-SKU
 * preference flag, and notifies purchaseListener. Background writes run on new IO coroutine scopes
 * that no caller owns.
 */
package app.billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import app.billing2.AugmentedSkuDetails
import app.config.BillingConfig
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import com.ss.baselib.BaseLibApp
import com.ss.baselib.R
import com.ss.baselib.base.billingrepo.localdb.LocalBillingDb
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * Single per-process repository. It receives both purchase updates and connection-state callbacks
 * from the Play Billing client and mirrors entitlements into the local database and shared
 * preferences.
 */
class PlayBillingRepository private constructor(private val application: Application) :
    PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * This stays null until initBillingClient runs. Every method except queryProductDetails and
     * launchBillingFlow dereferences it with !!, so startDataSourceConnections must have run
     * first.
     */
    private var playStoreBillingClient: BillingClient? = null
    /**
     * This is opened by startDataSourceConnections, or on demand by the lazy properties and
     * findPurchaseBySku. The grant and reset coroutines dereference it with !!, so one of those
     * must have set it first.
     */
    private var localBillingDb: LocalBillingDb? = null

    /**
     * This receives each granted SKU from the disburse methods, always on an IO thread. When it is
     * null, those notices are dropped.
     */
    var purchaseListener: OnResultListener? = null

    companion object {
        private const val TAG = "BillingRepository"
        @Volatile
        private var instance: PlayBillingRepository? = null

        fun getInstance(): PlayBillingRepository =
            instance ?: synchronized(this) {
                // The repository holds the Application from BaseLibApp, not any Activity context.
                instance ?: PlayBillingRepository(BaseLibApp.getInstance()).also { instance = it }
            }
    }

    /**
     * Evaluated once, on first access. It opens the local database itself if
     * startDataSourceConnections has not run yet.
     */
    val purchasesLiveData: LiveData<List<AugmentedSkuDetails>> by lazy {
        if (localBillingDb == null) {
            localBillingDb = LocalBillingDb.getDatabase(application)
        }
        // The property is assigned once, but its value is the DAO's LiveData object, and whatever
        // that object emits later reaches observers through it.
        localBillingDb!!.purchaseDao().getSubscriptions()
    }

    /**
     * Computed only on first access. Later upserts do not replace this value.
     */
    val cachedPurchases: List<AugmentedSkuDetails> by lazy {
        if (localBillingDb == null) {
            localBillingDb = LocalBillingDb.getDatabase(application)
        }
        // This is a plain list, read on whichever thread first touches the property.
        localBillingDb!!.purchaseDao().getInApps()
    }

    /**
     * Maps product id to its details. It is filled by onProductDetailsResponse and read by
     * isSkuReady, the type switch in processPurchases and launchBillingFlow.
     */
    private val productDetailsMap: MutableMap<String, ProductDetails> = mutableMapOf()

    /**
     * Only products[0] of each purchase is examined. A purchase needs PURCHASED or PENDING state,
     * cached details and a valid signature. Consumables are consumed. Unacknowledged
     * non-consumables are acknowledged, and on a query, acknowledged ones are re-granted when the
     * preference flag is false. Null or empty input skips the loop, so a query then resets every
     * non-consumable SKU.
     */
    fun processPurchases(
        inPurchases: List<Purchase>?,
        isQuery: Boolean = false,
        isInapp: Boolean = true,
    ) {
        LogUtil.d(
            TAG,
            "processPurchases: " + "isInapp:" + isInapp
        )
        // Non-consumable SKUs without a matching purchase; they are made purchasable again when querying.
        var remainingInApps: Iterable<String> = SkuRegistry.noConsumableSkus
        // Worked example: noConsumableSkus is [a, b] and a query returns one valid purchase of a.
        // remainingInApps ends as [b], so only b becomes purchasable again and has its flag set to
        // false.
        if (!inPurchases.isNullOrEmpty()) {
            LogUtil.d(TAG, "processPurchases: " + inPurchases.size + " purchase(s)")
            for (purchase in inPurchases) {
                val purchaseState = purchase.purchaseState
                // PENDING counts here so that a pending non-consumable is taken out of
                // remainingInApps and is not reset to purchasable. Acknowledging and granting
                // still need PURCHASED, so a pending purchase gets no entitlement yet.
                val isPurchasedOrPending = purchaseState == PurchaseState.PURCHASED
                        || purchaseState == PurchaseState.PENDING
                // products[0] is read without a size check, so every purchase must carry at least
                // one product.
                LogUtil.d(TAG, "processPurchases: product：" + purchase.products[0])
                // Purchases are dropped until their product details are cached. For that reason
                // onBillingSetupFinished starts queryPurchases only from the details-query
                // callbacks.
                if (!isPurchasedOrPending || !isSkuReady(purchase.products[0])) {
                    LogUtil.d(
                        TAG, "processPurchases failed. purchase: " + purchase +
                                " purchaseState: " + purchaseState +
                                " isSkuReady: " + isSkuReady(purchase.products[0])
                    )
                    // Skipping here leaves the SKU in remainingInApps, so on a query a
                    // non-consumable whose purchase is skipped is reset like an unowned one. The
                    // same holds for the signature skip below.
                    continue
                }
                // A failed check skips consuming, acknowledging and granting alike, so the
                // purchase is left as it is in the store.
                if (!verifySignature(purchase)) {
                    LogUtil.d(
                        TAG,
                        "processPurchases. Signature is not valid for: $purchase"
                    )
                    continue
                }
                // isSkuReady already guaranteed an entry. A product type outside INAPP and SUBS
                // matches no branch and falls through to the entitlement step.
                val productDetail = productDetailsMap[purchase.products[0]]
                when (productDetail?.productType) {
                    BillingClient.ProductType.INAPP -> {
                        // Entitlement for consumables is given only after the consume succeeds, in
                        // onConsumeResponse.
                        if (SkuRegistry.consumableSkus.contains(purchase.products[0])) {
                            val consumeParams =
                                ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()

                            // The consume runs asynchronously, and the loop moves on at once.
                            // isQuery is captured so that onConsumeResponse can pass it to
                            // finishConsumption.
                            playStoreBillingClient!!.consumeAsync(
                                consumeParams
                            ) { billingResult, purchaseToken ->
                                onConsumeResponse(purchase, isQuery, billingResult, purchaseToken)
                            }
                        } else {
                            // minus returns a new list without that SKU, so
                            // SkuRegistry.noConsumableSkus itself is never changed. What remains
                            // at the end has no valid purchase in this batch.
                            remainingInApps = remainingInApps.minus(purchase.products[0])

                            LogUtil.d(
                                TAG,
                                "processPurchases: minus:" + purchase.products[0].toString() +
                                        " release:" + remainingInApps
                            )
                        }
                    }
                    BillingClient.ProductType.SUBS -> {
                        // Subscriptions need no extra handling here.
                    }
                }
                // Any SKU listed in noConsumableSkus reaches the acknowledge and re-grant steps,
                // whatever branch the type switch took.
                val purchaseSku = purchase.products[0]
                // Grant entitlement to the user.
                if (SkuRegistry.noConsumableSkus.contains(purchaseSku)) {
                    // For an unacknowledged purchase, the grant waits for onAcknowledgeResponse,
                    // so a failed acknowledge grants nothing in this batch.
                    if (!purchase.isAcknowledged && purchaseState == PurchaseState.PURCHASED) {
                        LogUtil.d(
                            TAG,
                            "acknowledgeNonConsumablePurchasesAsync " + purchase.products[0]
                        )
                        val acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                        playStoreBillingClient!!.acknowledgePurchase(
                            acknowledgePurchaseParams
                        ) { billingResult ->
                            onAcknowledgeResponse(purchase, billingResult)
                        }
                    } else if (purchase.isAcknowledged && purchaseState == PurchaseState.PURCHASED) {
                        // Only the query path restores the local flag here. A live update for an
                        // already acknowledged purchase grants nothing again.
                        if (isQuery) {
                            LogUtil.d(
                                TAG,
                                "processPurchases NonConsumable Item:" + purchaseSku
                            )
                            // A false flag means the store reports ownership that local state has
                            // lost, so the entitlement is granted again.
                            val isEntitledToItem =
                                SharedPreferencesDataManager.getInstance()
                                    .getBoolean(purchaseSku, false)
                            if (!isEntitledToItem) {
                                disburseNonConsumableEntitlement(purchase)
                            }
                        }
                    }
                }
            }
        } else {
            LogUtil.d(TAG, "processPurchases: with no purchases")
        }

        // The reset runs only on a full INAPP query. A live onPurchasesUpdated call carries only
        // the new purchases, so resetting there would mark every other owned non-consumable
        // purchasable again.
        if (isQuery && isInapp) {
            LogUtil.d(
                TAG,
                "processPurchases: isQuery isInapp ：$remainingInApps"
            )
            // Each SKU left here has its row made purchasable and its flag set to false. A later
            // grant through disburseNonConsumableEntitlement sets both back.
            for (sku in remainingInApps) {
                // Each SKU gets its own new scope, so these writes are tied to no caller's
                // lifetime and cannot be cancelled from here.
                CoroutineScope(Job() + Dispatchers.IO).launch {
                    LogUtil.d(
                        TAG,
                        "NO Purchase NonConsumable Item:$sku"
                    )
                    // This is the inverse of the upsertCanPurchase(sku, false) written by
                    // disburseNonConsumableEntitlement.
                    localBillingDb!!.purchaseDao().upsertCanPurchase(sku, true)
                    SharedPreferencesDataManager.getInstance()
                        .putBoolean(sku, false)
                }
            }
        } else {
            LogUtil.d(
                TAG,
                "processPurchases: isNot Query or isNotInapp ：$remainingInApps"
            )
        }
    }

    /**
     * This is the consumeAsync callback from processPurchases. Only OK continues to
     * finishConsumption, but the consume stat is sent with the response code for every outcome.
     */
    private fun onConsumeResponse(
        purchase: Purchase,
        isQuery: Boolean,
        billingResult: BillingResult,
        purchaseToken: String
    ) {
        // On failure no entitlement is given and the purchase stays unconsumed, so a later
        // queryPurchases run reaches this consume path again.
        if (billingResult.responseCode ==
            BillingClient.BillingResponseCode.OK
        ) {
            LogUtil.d(
                TAG,
                "Handling consumables : OK :" + purchase.products[0]
            )
            finishConsumption(purchase, purchaseToken, isQuery )
        } else {
            LogUtil.d(
                TAG,
                "Handling consumables : Error during consumption attempt -> " + billingResult.debugMessage + " + " + purchase.products[0]
            )
        }
        StatisticsManager.setStatWithInfo(
            PurchaseEvents.CONSUME_RESULT,
            purchase.products.toString(),
            purchase.orderId,
            billingResult.responseCode.toString()
        )
    }

    private fun onAcknowledgeResponse(
        purchase: Purchase,
        billingResult: BillingResult
    ) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // BillingRepository learns of a non-consumable only here, after a successful
                // acknowledge. The re-grant on a query calls disburseNonConsumableEntitlement
                // directly and skips this report.
                BillingRepository.sharedInstance.onPurchaseCompleted(purchase)
                disburseNonConsumableEntitlement(purchase)
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                if (purchase.isAcknowledged) {
                    LogUtil.d(
                        TAG,
                        "acknowledgeNonConsumablePurchasesAsync BILLING_UNAVAILABLE but isAcknowledged"
                    )
                    disburseNonConsumableEntitlement(purchase)
                }
            }
            else -> {
                // Any other code leaves the purchase unacknowledged. The next queryPurchases then
                // sees isAcknowledged false and calls acknowledgePurchase again.
                LogUtil.d(
                    TAG,
                    "acknowledgeNonConsumablePurchasesAsync response is " + billingResult.debugMessage
                )
            }
        }
        StatisticsManager.setStatWithInfo(
            PurchaseEvents.ACKNOWLEDGE_RESULT,
            purchase.products.toString(),
            purchase.orderId,
            billingResult.responseCode.toString()
        )

    }

    /**
     * On the query path a consumed purchase is reported to BillingRepository, but its items are not
     * disbursed to purchaseListener.
     */
    fun finishConsumption(purchase:Purchase, purchaseToken: String, isQuery: Boolean){
        // BillingRepository is told before the grant coroutine starts, so the report always comes
        // first. The items themselves may reach purchaseListener later, on an IO thread.
        BillingRepository.sharedInstance.onPurchaseCompleted(purchase)
        if(!isQuery) {
            disburseConsumableEntitlements(purchase)
        }
    }

    // Get details for the given list of SKUs.
    fun queryProductDetails(
        productList: List<String>,
        productType: String,
        done: () -> Unit
    ) {
        // done still runs when the client is missing or not ready, so waiting callers are not left
        // hanging.
        if (playStoreBillingClient == null || !playStoreBillingClient!!.isReady) {
            LogUtil.d(
                TAG,
                "queryProductDetails. Google billing service is not ready yet."
            )
            done()
        } else {
            // Every id is built with the single productType given, so in-app and subscription ids
            // need separate calls, as onBillingSetupFinished makes.
            val products: MutableList<QueryProductDetailsParams.Product> = mutableListOf()
            for (item in productList) {
                val product =
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(item)
                        .setProductType(productType)
                        .build()
                products.add(product)
            }
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build()

            // done runs from inside this callback, after onProductDetailsResponse has stored the
            // returned details.
            playStoreBillingClient!!.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                onProductDetailsResponse(billingResult, done, productDetailsList)
            }
        }
    }

    private fun onProductDetailsResponse(
        billingResult: BillingResult,
        done: () -> Unit,
        productDetailsList: MutableList<ProductDetails>
    ) {
        // On a non-OK result the returned list is not read at all.
        if (isResultOk(billingResult)) {
            for (productDetails in productDetailsList) {
                LogUtil.d(
                    TAG,
                    "queryProductDetails:productId:" + productDetails.productId + " type:" + productDetails.productType
                )
                // Entries are only added or overwritten, never removed, so details persist for the
                // life of the instance.
                productDetailsMap[productDetails.productId] = productDetails
            }

        }
        // done is called even when the query fails, so callers that chain queryPurchases still
        // run. The map then keeps only earlier entries.
        done()
    }

    /**
     * Only INAPP purchases are queried. processPurchases is called with isQuery true and the
     * default isInapp true, which allows the reset of unowned non-consumables.
     */
    suspend fun queryPurchases() {
        // queryPurchasesAsync here is the suspending Kotlin extension, so this waits for the
        // result without a callback and must run inside a coroutine.
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val purchasesResult =
            playStoreBillingClient!!.queryPurchasesAsync(params)
        processPurchases(purchasesResult.purchasesList, true)
    }

    /**
     * This is the entry point for the repository. It builds and connects the client, then opens
     * the database that the grant and reset coroutines write to.
     */
    fun startDataSourceConnections() {
        LogUtil.d(TAG, "startDataSourceConnections")
        initBillingClient()
        localBillingDb = LocalBillingDb.getDatabase(application)
    }

    fun launchBillingFlow(
        sku: String,
        productType: String,
        done: (ProductDetails?) -> Unit = { _: ProductDetails? -> })
    {

        // When the client is not ready, the connection is dropped through BillingManager and the
        // caller gets null instead of details.
        if (playStoreBillingClient == null || !playStoreBillingClient!!.isReady) {
            LogUtil.d(
                TAG,
                "buy. Google billing service is not ready yet.(mBillingClient is not ready yet - 001)"
            )
            BillingManager.disconnect()
            done.invoke(null)
            return
        }

        // Cached details skip the network query entirely.
        val productDetailsCached = productDetailsMap[sku]
        if (productDetailsCached != null) {
            LogUtil.d(
                TAG,
                "launchBillingFlow productDetailsCached to get details for sku: $sku"
            )
            done.invoke(productDetailsCached)
            return
        }
        // Details fetched on this path are passed to done but are not stored in productDetailsMap,
        // so the next call for the same sku queries again.
        val productList: MutableList<QueryProductDetailsParams.Product> = mutableListOf()
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(sku)
            .setProductType(productType)
            .build()
        productList.add(product)
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        //billing has ready
        playStoreBillingClient!!.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            onLaunchDetailsResponse(billingResult, sku, done, productDetailsList)
        }
    }

    private fun onLaunchDetailsResponse(
        billingResult: BillingResult,
        sku: String,
        done: (ProductDetails?) -> Unit,
        productDetailsList: MutableList<ProductDetails>
    ) {
        // Only one product was requested, so the first element is the match.
        if (isResultOk(billingResult) && productDetailsList.isNotEmpty()) {
            LogUtil.d(
                TAG,
                "launchBillingFlow queryProductDetailsAsync.succ to get details for sku: $sku"
            )
            done.invoke(productDetailsList[0])
        } else {
            LogUtil.d(
                TAG,
                "launchBillingFlow. Failed to get details for sku: $sku"
            )
            done.invoke(null)
        }

    }

    /**
     * This is the startConnection callback. Only OK starts the details and purchase queries; other
     * codes only log, and every code is reported by the stat below.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                LogUtil.d(
                    TAG,
                    "onBillingSetupFinished successfully"
                )
                // Query the details of all SKUs in the Play Store
                queryProductDetails(SkuRegistry.inappSkus, BillingClient.ProductType.INAPP) {
                    // queryPurchases suspends while the details callback is an ordinary lambda, so
                    // the purchase query is launched in GlobalScope, which no lifecycle cancels.
                    GlobalScope.launch {
                        //Query user purchases after the details query finishing.
                        queryPurchases()
                    }
                }
                // queryPurchases reads INAPP purchases only, and the INAPP details callback above
                // already runs it: a second run here would acknowledge, report and grant the same
                // purchase twice.
                queryProductDetails(SkuRegistry.subsSkus, BillingClient.ProductType.SUBS) {}
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                LogUtil.d(
                    TAG,
                    billingResult.debugMessage
                )
            }
            else -> {
                LogUtil.d(
                    TAG,
                    billingResult.debugMessage
                )
            }
        }
        StatisticsManager.setStatWithInfo(
            PurchaseEvents.CONNECT_FINISHED,
            billingResult.responseCode.toString()
        )
    }

    /**
     * This receives live results of billing flows, because initBillingClient registered this
     * instance as the client's listener. processPurchases runs here with isQuery false.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        LogUtil.i(
            TAG,
            billingResult.debugMessage
        )
        when (billingResult.responseCode) {
            // A disconnect during purchase reports triggers a reconnect. The purchases themselves
            // are not processed here.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            BillingClient.BillingResponseCode.OK -> {
                LogUtil.i(
                    TAG,
                    "onPurchasesUpdated purchases: + $purchases"
                )
                if(purchases != null) {
                    for (purchase in purchases) {
                        // One event is sent per purchase, each carrying the batch size. For
                        // example, two purchases send two events, each with "2".
                        StatisticsManager.setStatWithInfo(
                            PurchaseEvents.PURCHASES_SUCCESS,
                            purchase.products.toString(),
                            null,
                            purchase.orderId,
                            "" + purchases.size,
                            null
                        )
                    }
                }
                processPurchases(purchases)
            }
            // purchases may be null here. processPurchases treats null like an empty list, and
            // with isQuery false nothing is reset.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                processPurchases(purchases)
            }
            // A timeout and a general error show the same toast. A cancel and every other code
            // fall into the silent branch.
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                ToastUtils.showBottomShortToast(R.string.network_error)
            }
            BillingClient.BillingResponseCode.ERROR -> {
                ToastUtils.showBottomShortToast(R.string.network_error)
            }
            else -> {
                //Do nothing.
            }
        }
        // This stat is sent for every response code, including the ones handled silently.
        StatisticsManager.setStatWithInfo(
            PurchaseEvents.PURCHASES_UPDATED,
            billingResult.responseCode.toString()
        )
    }

    /**
     * Returns true only when a new connection attempt was started, and false if the client was
     * already ready.
     */
    fun connectToPlayBillingService(): Boolean {
        LogUtil.d(
            TAG,
            "connectToPlayBillingService"
        )
        // A client that is already ready is left alone, so calling this again on a working
        // connection does nothing.
        if (!playStoreBillingClient!!.isReady) {
            playStoreBillingClient!!.startConnection(this)
            return true
        }
        return false
    }

    override fun onBillingServiceDisconnected() {
        LogUtil.d(
            TAG,
            "onBillingServiceDisconnected"
        )
        // The reconnect starts at once, with no delay and no limit on attempts.
        connectToPlayBillingService()
    }

    fun endDataSourceConnections() {
        // The client reference is kept, not set to null, so later calls still reach this same
        // client.
        playStoreBillingClient!!.endConnection()
        LogUtil.d(
            TAG,
            "endDataSourceConnections"
        )
    }

    fun findPurchaseBySku(sku: String): AugmentedSkuDetails? {
        if (localBillingDb == null) {
            localBillingDb = LocalBillingDb.getDatabase(application)
        }
        // This is a direct DAO read on the caller's thread, and it returns null when there is no
        // row for the sku.
        return localBillingDb!!.purchaseDao().getBySku(sku)
    }

    private fun initBillingClient() {
        // Pending purchases must be enabled for PENDING states to be delivered. The listener
        // routes onPurchasesUpdated to this instance.
        playStoreBillingClient = BillingClient.newBuilder(application.applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        // onBillingSetupFinished or onBillingServiceDisconnected follows asynchronously.
        connectToPlayBillingService()
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    fun verifySignature(purchase: Purchase): Boolean {
        // The key is read through AppUtils on every call, then checked by Security.verifyPurchase
        // against the purchase's original JSON and its signature.
        val base64Key = AppUtils.getAppMetaDataString(
            AppUtils.getAppContext(),
            BillingConfig.BASE_64_ENCODED_PUBLIC_KEY
        )
        return Security.verifyPurchase(
            base64Key,
            purchase.originalJson,
            purchase.signature
        )
    }

    /**
     * Each product in the purchase is reported separately. With no listener set, nothing is
     * delivered.
     */
    fun disburseConsumableEntitlements(purchase: Purchase): Job =
        CoroutineScope(Job() + Dispatchers.IO).launch {
            //grant entitlement in purchase to user
            for (item in purchase.products) {
                LogUtil.d(
                    TAG,
                    "disburse Consumable Item" + item
                )
                // Unlike the non-consumable grant, nothing is stored here, so the listener notice
                // is the only record of the item. It is delivered on an IO thread.
                purchaseListener?.onResult(item)
            }
        }

    /**
     * The database row becomes not purchasable and the preference flag becomes true.
     * processPurchases reads that flag on queries, and its reset loop sets the row and flag back.
     */
    fun disburseNonConsumableEntitlement(purchase: Purchase): Job =
        CoroutineScope(Job() + Dispatchers.IO).launch {
            LogUtil.d(
                TAG,
                "disburse NonConsumable Item:" + purchase.products
            )
            for (purchaseSku in purchase.products) {
                // The steps run per product in this order. For example, a purchase of x writes
                // canPurchase false for x, then flag x true, then calls onResult(x).
                localBillingDb!!.purchaseDao().upsertCanPurchase(purchaseSku, false)
                SharedPreferencesDataManager.getInstance().putBoolean(purchaseSku, true)
                purchaseListener?.onResult(purchaseSku)
            }
        }

    /**
     * This is a synchronous check on the client, which must already exist. Only OK answers true.
     */
    fun isSubscriptionSupported(): Boolean {
        val billingResult =
            playStoreBillingClient!!.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> return true
            // A reconnect is started, but this call still answers false.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectToPlayBillingService()
            }
            else -> LogUtil.w(
                TAG,
                "isSubscriptionSupported() error: " + billingResult.debugMessage
            )
        }
        return false
    }

    fun isResultOk(billingResult: BillingResult): Boolean =
        billingResult.responseCode == BillingClient.BillingResponseCode.OK

    /**
     * The map's value type is non-null, so the second check always agrees with containsKey.
     */
    fun isSkuReady(sku: String): Boolean =
        productDetailsMap.containsKey(sku) && productDetailsMap[sku] != null

    /**
     * Resolves details through launchBillingFlow and, once they arrive, opens the purchase screen
     * on the given activity. With null details nothing is shown and the caller is not told.
     */
    fun launchBillingFlowNew(activity: Activity, sku: String) {
        LogUtil.d(TAG, "launchBillingFlowNew")
        // Any SKU not listed in inappSkus is treated as a subscription.
        val isInApps = SkuRegistry.inappSkus.contains(sku)
        val type = when (isInApps) {
            true -> BillingClient.ProductType.INAPP
            false -> BillingClient.ProductType.SUBS
        }
        launchBillingFlow(sku, type) {
            if (it != null) {
                val productDetailsList = mutableListOf<BillingFlowParams.ProductDetailsParams>()
                val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(it)
                if(type == BillingClient.ProductType.SUBS) {
                    // Subscriptions need an offer token, and the first offer listed in the details
                    // is used.
                    paramsBuilder.setOfferToken(it.subscriptionOfferDetails!![0].offerToken)
                }
                val productDetailsParams = paramsBuilder.build()
                productDetailsList.add(productDetailsParams)
                val billingFlowParams =
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsList)
                        .build()
                // The purchase outcome is not returned here; it arrives later in
                // onPurchasesUpdated.
                playStoreBillingClient!!.launchBillingFlow(activity, billingFlowParams)
            }
        }
    }
}
