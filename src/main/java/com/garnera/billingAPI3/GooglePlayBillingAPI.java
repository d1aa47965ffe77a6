/*
 * Wraps the Play Billing client for one activity. The constructor builds and connects a
 * BillingClient. Once setup reports OK, it sets Constants.billingReady and replays existing in-app
 * and subscription purchases through processPurchases with no callback. A purchase starts from
 * purchaseArchive or purchaseHints, which go through purchaseInAppItem to check for a pending
 * purchase before product details are queried and the billing flow is launched. Results return
 * through onPurchasesUpdated to processPurchases and handlePurchase, where acknowledged purchases
 * are applied at once and the rest are consumed first.
 */
package com.garnera.billingAPI3;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.garnera.base.Constants;
import com.garnera.dailywordpuzzle.BaseActivity;
import com.garnera.dailywordpuzzle.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

/**
 * logException and logAnalyticsEvent are not defined here, so they are inherited from
 * BaseActivity. Dialogs, preferences, hints and the billing flow all go through the activity field
 * rather than through this object.
 */
public class GooglePlayBillingAPI extends BaseActivity implements PurchasesUpdatedListener {

    /**
     * Created once in connectBilling. launchPurchaseFlow and purchaseInAppItem check it for null,
     * but queryExistingPurchases and handlePurchase dereference it directly.
     */
    private BillingClient billingClient;
    /**
     * Target of every UI, preference and hint call. It can be replaced with setActivity, so
     * asynchronous callbacks use whichever activity is set when they arrive.
     */
    private BaseActivity activity;
    /**
     * Receives results of purchases the user starts. It is null until setCallback is called, and
     * then results are applied with no notification.
     */
    private PurchaseCallback callback;

    /**
     * Product IDs are compared, ignoring case, against the first product ID of each purchase.
     */
    public final String subscriptionSku = "wsearch_one_yr_ad_free_sub_199";
    public final String showAllHintsSku = "wordsearch_show_all_hints";
    public final String unlockArchiveSku = "dwp_unlock_archive";
    public final String boardThemesSku = "dailywordpuzzleboardthemes";

    /**
     * Each of these packs, once consumed successfully, adds 50, 100 or 200 hints.
     */
    public final String fiftyHintsSku = "dwp_fifty_hints";
    public final String hundredHintsSku = "dwp_hundred_hints";
    public final String twoHundredHintsSku = "dwp_twohundred_hints";

    private String lastSku = null;

    /**
     * Connecting here means setup starts as soon as the object exists. Setup finishes
     * asynchronously, so Constants.billingReady is only updated later.
     */
    public GooglePlayBillingAPI(BaseActivity activity) {
        this.activity = activity;
        connectBilling();
    }

    /**
     * onSuccess gets the purchase's first product ID. onFailure fires when a consume fails, when a
     * purchase is neither pending nor purchased, or when an update reports an error other than a
     * user cancel.
     */
    public interface PurchaseCallback {
        void onSuccess(String purchasedSku);

        void onFailure();
    }

    /**
     * Reads a per-language int from the "MyPrefsFile" preferences. Language "us" uses the key
     * "checkLink" and any other listed language X uses "checkLink_X". It returns 0 when the
     * language is not in Constants.LANGUAGE_CODES or the key is absent. Callers run onSetupHook
     * only when the result is 0.
     */
    private int getCheckLink() {
        int rValue = 0;
            List<String> list = Arrays.asList(Constants.LANGUAGE_CODES);
        String country = activity.gameManager.getLocaleLanguage();

            if (list.contains(country)) {
            String appendString = "";

            // This comparison ignores case, but the list.contains check above does not.
            if (!activity.gameManager.getLocaleLanguage().equalsIgnoreCase("us")) {
                appendString = "_" + activity.gameManager.getLocaleLanguage();
            }

                SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

                rValue = prefs.getInt("checkLink" + appendString, 0);
        }
        return rValue;
    }

    /**
     * Asynchronously looks up details for a single product and launches the billing flow for each
     * returned detail whose ID matches sku, ignoring case. The BillingResult code is not
     * inspected: a null or non-matching list simply means no flow is launched and no callback
     * fires.
     */
    private void launchPurchaseFlow(String sku, String productType) {
        try {

            List<QueryProductDetailsParams.Product> products = new ArrayList<>();

                products.add(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
                        .setProductType(productType)
                            .build());

                QueryProductDetailsParams queryProductDetailsParamsQuery =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(products)
                                .build();

            // With no client, the query is skipped silently.
            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(queryProductDetailsParamsQuery, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (productDetailsList != null) {

                            for (ProductDetails productDetails : productDetailsList) {

                                if (productDetails.getProductId().equalsIgnoreCase(sku)) {

                                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

                                    // Subscriptions are bought with the first non-empty offer token
                                    if (productType.equalsIgnoreCase(ProductType.SUBS)) {
                                        // If there are no offer details, or every token is empty,
                                        // the empty string is what reaches setOfferToken.
                                        String offerToken = "";
                                        if (productDetails.getSubscriptionOfferDetails() != null) {
                                            for (ProductDetails.SubscriptionOfferDetails subscriptionDetailsOfferObj : productDetails.getSubscriptionOfferDetails()) {
                                                offerToken = subscriptionDetailsOfferObj.getOfferToken();
                                                if (!offerToken.isEmpty()) {
                                                    break;
                                                }

                                            }
                                        }
                                        productDetailsParamsList.add(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                 .setOfferToken(offerToken)
                                                        .build());
                                    } else if (productType.equalsIgnoreCase(ProductType.INAPP)) {

                                        // In-app products are added without an offer token.
                                        productDetailsParamsList.add(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .build());
                                    }

                                    // If productType is neither SUBS nor INAPP, this list is
                                    // empty. Within this class the method is only called with
                                    // INAPP.
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();
                                    // The outcome of the flow arrives later in onPurchasesUpdated,
                                    // because this object is the client's purchase listener.
                                    billingClient.launchBillingFlow(activity, billingFlowParams);
                                }

                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are only logged, so the callback is never answered for a failure here.
            logException(e);
        }
    }

    /**
     * Runs after a successful setup to restore state. Owned purchases go to processPurchases with
     * a null callback, so pending purchases show no dialog and failures are not reported.
     * Acknowledged purchases reapply their flags, and unacknowledged ones are consumed.
     */
    private void queryExistingPurchases() {
        try {
            // Query existing in-app purchases
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(ProductType.INAPP)
                        .build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (purchases != null && purchases.size() > 0) {
                            // Check current in-app purchase state and grant entitlement if appropriate
                            processPurchases(purchases, null);
                        }
                    }

            });

            // isFeatureSupported returns synchronously, so the subscription query is only issued
            // when the device supports subscriptions.
            if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Query existing subscriptions
                billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(ProductType.SUBS)
                            .build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            // No emptiness check is needed here because processPurchases ignores
                            // null or empty lists itself.
                            processPurchases(purchases, null);
                    }
                });
            }

        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Acknowledged purchases set the board-theme flag, or run onSetupHook for the archive when
     * getCheckLink is 0, and then report success with no hints added. Unacknowledged purchases are
     * consumed first, and their effects, including hint credits, are applied only when the consume
     * returns OK. A consumed purchase is not returned by later purchase queries.
     */
    private void handlePurchase(Purchase purchase, final PurchaseCallback callback) {
        try {
            if (purchase.isAcknowledged()) {
                // Only the first product ID of a purchase is examined.
                if (purchase.getProducts().get(0).equalsIgnoreCase(boardThemesSku)) {
                    Constants.boardThemesPurchased =  true;
                }
                else if (purchase.getProducts().get(0).equalsIgnoreCase(unlockArchiveSku) && getCheckLink() == 0)
                {
                    activity.onSetupHook();
                }
                // Grant entitlement to the user
                if (callback != null)
                    callback.onSuccess(purchase.getProducts().get(0));
            } else {
            // Consume the purchase
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult,
                                              String purchaseToken) {
                        // This single flag decides both whether any entitlement is applied and
                        // which callback method fires.
                        boolean rc = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                            if (rc) {
                                // This check is separate from the chain below, so the archive hook
                                // runs before the product-specific branches are tried.
                                if (purchase.getProducts().get(0).equalsIgnoreCase(unlockArchiveSku) && getCheckLink() == 0)
                                {
                                    activity.onSetupHook();
                                }
                                if (purchase.getProducts().get(0).equalsIgnoreCase(boardThemesSku)) {
                                    Constants.boardThemesPurchased =  true;
                                }
                                else if (purchase.getProducts().get(0).equalsIgnoreCase(fiftyHintsSku)) {
                                    logAnalyticsEvent("InApp",fiftyHintsSku);
                                    // Credited only after the consume succeeded, so each pack adds
                                    // hints once per consumed purchase.
                                    addHints(50);
                                }
                                else if (purchase.getProducts().get(0).equalsIgnoreCase(hundredHintsSku)) {
                                    logAnalyticsEvent("InApp",hundredHintsSku);
                                    addHints(100);
                                }
                                else if (purchase.getProducts().get(0).equalsIgnoreCase(twoHundredHintsSku)) {
                                    logAnalyticsEvent("InApp",twoHundredHintsSku);
                                    addHints(200);
                                }
                            }
                            // On success, the first product ID is reported even for products that
                            // matched none of the branches above.
                            if (callback != null) {
                                if (rc)
                                    callback.onSuccess(purchase.getProducts().get(0));
                                else
                                    callback.onFailure();
                            }
                        }
                    }
                );
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Requires a ready client; otherwise it shows the not-supported dialog. It then queries
     * current in-app purchases. Any pending purchase, for any product, blocks the new purchase
     * with a dialog; otherwise the flow is launched. A null list counts as having nothing pending.
     */
    private void purchaseInAppItem(final String sku) {
    try
    {
        if (billingClient != null && billingClient.isReady())
        {
                billingClient.queryPurchasesAsync(
            QueryPurchasesParams
                    .newBuilder()
                        .setProductType(ProductType.INAPP)
                        .build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult,
                        List<Purchase> list) {
boolean isPending = false;
                                    if (list != null && list.size() > 0) {
                        for (Purchase p : list) {
                                            if (p.getPurchaseState() == PurchaseState.PENDING) {
                                                isPending = true;
                        break;
                    }
                }
                }

                                    if (isPending) {
                                        activity.showMessageDialog(activity.getResources().getString(R.string.your_last_purchase_is_pending));
                } else
                                        launchPurchaseFlow(sku, ProductType.INAPP);
             }
             });
        } else
                activity.showMessageDialog(activity.getResources().getString(R.string.inapp_purchase_not_supported));
    } catch (Exception e) {
        logException(e);
        }
    }

    /**
     * Dispatches each purchase by state. PENDING shows a dialog only when a callback is given,
     * which means a user-started flow rather than the startup restore. PURCHASED goes to
     * handlePurchase, and any other state reports failure. With several purchases the callback can
     * fire more than once, and an exception stops the remaining iterations.
     */
    private void processPurchases(List<Purchase> purchasesList, PurchaseCallback callback) {
        try {
            if (purchasesList != null && purchasesList.size() > 0) {

                for (Purchase purchase : purchasesList) {
                    switch (purchase.getPurchaseState()) {
                        case PurchaseState.PENDING:
                            if (callback != null) {
                                activity.showMessageDialog(activity.getResources().getString(R.string.your_current_purchase_pending_txt));
                            }
                            break;
                        case PurchaseState.PURCHASED: {
                                handlePurchase(purchase, callback);
                        }
                        break;
                    default:
                            if (callback != null)
                            callback.onFailure();
                        break;
                }
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Read-modify-write of the activity's earned count, then onHintChanged receives the delta
     * rather than the new total. For example, earned 10 plus 50 gives setHintEarned(60) and
     * onHintChanged(50).
     */
    private void addHints(int hints) {
        int hE = activity.getHintEarned();
        hE += hints;
        activity.setHintEarned(hE);
        activity.onHintChanged(hints);
    }

    /**
     * Registers this object as the purchases-updated listener and enables pending purchases so
     * they are delivered to it. startConnection is asynchronous. The disconnect handler is empty,
     * so Constants.billingReady keeps its last value after a disconnect.
     */
    private void connectBilling() {
        try {
            billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                    .enablePendingPurchases()
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                                public void onBillingSetupFinished(BillingResult billingResult) {
                    try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // The BillingClient is ready. You can query purchases here.
                            Constants.billingReady = true;
                                queryExistingPurchases();
                            } else {
                            Constants.billingReady = false;
                                }
                    } catch (Exception e) {
                        logException(e);
                        }
                    }

                @Override
                public void onBillingServiceDisconnected() {
                }
                });
        } catch (Exception e) {
            logException(e);
            }
        }

    public void purchaseArchive() {
        purchaseInAppItem(unlockArchiveSku);
    }

    /**
     * Only 50, 100 and 200 map to hint packs; any other value does nothing. For example,
     * purchaseHints(100) buys hundredHintsSku.
     */
    public void purchaseHints(int rValue) {
        try {

            switch (rValue) {
                case 50:
                    purchaseInAppItem(fiftyHintsSku);
                    break;
                case 100:
                    purchaseInAppItem(hundredHintsSku);
                    break;
                case 200:
                    purchaseInAppItem(twoHundredHintsSku);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onPurchasesUpdated passes this field on; the startup restore always uses null.
     */
    public void setCallback(PurchaseCallback callback) {
        this.callback = callback;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * OK results go to processPurchases with the stored callback. USER_CANCELED leaves the
     * callback unanswered, and every other code reports failure.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    try {
            switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                    processPurchases(list, callback);
                    break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // The user cancelled the purchase flow
                break;
            default:
                    if (callback != null)
                    callback.onFailure();
                break;
        }
    } catch (Exception e) {
        logException(e);
        }
    }

}
