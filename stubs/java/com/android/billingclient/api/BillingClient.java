// Stand-in for Play Billing's BillingClient: connects and answers unpaid (no purchases held, every purchase flow cancelled); only a test's own approveNextPurchaseForTest call lets one purchase through.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    /** Purchases the (single) user owns and has not consumed. */
    private static final List<Purchase> heldPurchases = Collections.synchronizedList(new ArrayList<Purchase>());
    /** Product ids whose next purchase flow a test has approved. */
    private static final Set<String> approvedForTest = Collections.synchronizedSet(new HashSet<String>());

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * TEST-ONLY: the next purchase flow for this product ends in a successful purchase, delivered to
     * the PurchasesUpdatedListener. Nothing in the app calls this; without it every flow is cancelled.
     */
    public static void approveNextPurchaseForTest(String productId) {
        approvedForTest.add(productId);
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored; every client built here shares the static purchase list.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Setup always succeeds on the next main-thread turn, and
                // onBillingServiceDisconnected is never called here, whereas the real client
                // reports lost connections.
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        // The feature name is ignored: once ready, every feature counts as supported, while the
        // real client answers per feature.
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /** Answers with details for each asked product. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        // Any id gets details, even one no store knows, unlike the real service, which returns
        // only products set up in the store.
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED),
                        ready ? details : new ArrayList<ProductDetails>());
            }
        });
    }

    /** The flow ends cancelled by the user, unless a test approved this product's purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        // Only the first product is used, no purchase screen is shown, and the offer token is
        // never read.
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        if (approvedForTest.remove(product.getProductId())) {
            final Purchase purchase = new Purchase(product.getProductId(), product.getProductType(), UUID.randomUUID().toString());
            heldPurchases.add(purchase);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            });
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        // Purchases live only in this process's memory and are gone after a restart, unlike the
        // real client's store-backed list.
        final List<Purchase> owned = new ArrayList<>();
        synchronized (heldPurchases) {
            for (Purchase purchase : heldPurchases) {
                if (purchase.getProductType().equals(params.productType)) {
                    owned.add(purchase);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean owned = false;
                synchronized (heldPurchases) {
                    for (Purchase purchase : heldPurchases) {
                        if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                            owned = heldPurchases.remove(purchase);
                            break;
                        }
                    }
                }
                listener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
            }
        });
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }
}
