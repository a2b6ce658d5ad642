/*
 * Wraps a Play Billing client for one activity: it queries product details for one in-app product
 * and two subscriptions, restores owned purchases, acknowledges them, and mirrors ownership into
 * the preference store as one boolean per SKU. queryInappState and refreshPurchases first go
 * through connectThen, which reuses a ready connection or starts one, and then chain asynchronous
 * queries with in-app before subscriptions. The activity is held weakly, and UI delivery and
 * preference writes are dropped once it is gone or finishing. Purchase updates from the billing
 * flow and from refreshPurchases both end in processPurchases, which notifies the listener set
 * with setListener.
 */
package app.compat;

import app.util.Callback;
import callbacks.PairConsumer;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bratavio.taskagenda.Activities.ApplicationImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager {
    /**
     * allSkus concatenates both arrays, and processPurchases writes a flag for each entry, so a
     * SKU added to either array is tracked by both.
     */
    private static final String[] INAPP_SKUS = {"remove_ads"};
    private static final String[] SUBS_SKUS = {"monthly_sub", "yearly_sub"};
    private final PurchasesUpdatedListener purchaseListener =
            (result, purchases) -> processPurchases(result, purchases);
    private final BillingClient billingClient;
    private final java.lang.ref.WeakReference activityRef;
    private Callback<Set<String>> listener;

    public BillingManager(Activity activity) {
        activityRef = new java.lang.ref.WeakReference<>(activity);
        billingClient =
                BillingClient.newBuilder(activity)
                        .setListener(purchaseListener)
                        .enablePendingPurchases()
                        .build();
    }

    public static List allSkus() {
        List list = new ArrayList<>();
        list.addAll(Arrays.asList(INAPP_SKUS));
        list.addAll(Arrays.asList(SUBS_SKUS));
        return list;
    }

    /**
     * Returns the offer whose base plan id equals sku, or the first offer otherwise. orElse
     * evaluates list.get(0) before the search, so the list must be non-empty even when a match
     * exists.
     */
    public static ProductDetails.SubscriptionOfferDetails findProductDetails(
            List list,
            String sku) {
        return (ProductDetails.SubscriptionOfferDetails) list.stream()
                .filter(detail -> matchesSku(sku, (ProductDetails.SubscriptionOfferDetails) detail))
                .findFirst()
                .orElse(list.get(0));
    }

    private static boolean matchesSku(
            String sku,
            ProductDetails.SubscriptionOfferDetails detail) {
        return sku.equals(detail.getBasePlanId());
    }

    /**
     * Returns the formatted price text of the offer's first pricing phase. An offer without phases
     * makes get(0) throw.
     */
    public static String getOfferToken(ProductDetails.SubscriptionOfferDetails product) {
        List offers = product.getPricingPhases().getPricingPhaseList();
        return ((ProductDetails.PricingPhase) offers.get(0)).getFormattedPrice();
    }

    /**
     * Answers from stored flags only, without contacting billing, so it reflects the last
     * successful processPurchases run. It returns true as soon as one SKU flag is set.
     */
    public static boolean hasAnyPurchase(Context context) {
        List<String> skus = allSkus();
        for (String sku : skus) {
            boolean purchased =
                    (boolean) ApplicationImpl.getPreferenceStore().get(context, sku, false, Boolean.class);
            if (purchased) return true;
        }
        return false;
    }

    private static void deliverResult(
            PairConsumer callback,
            List result) {
        callback.accept(result, null);
    }

    private static void deliverError(PairConsumer callback) {
        callback.accept(null, "ERRO");
    }

    private static void deliverSubsError(PairConsumer callback) {
        callback.accept(null, "ERRO");
    }

    private static void deliverMessage(
            PairConsumer callback,
            String message) {
        callback.accept(null, message);
    }

    /**
     * Null when the activity has been collected or is finishing. runOnUi and setSkuPurchased then
     * skip their work, and any caller callback waiting on runOnUi is never called.
     */
    private Activity getActivity() {
        Activity a = (Activity) activityRef.get();
        return (a == null || a.isFinishing()) ? null : a;
    }

    private void runOnUi(Runnable r) {
        Activity a = getActivity();
        if (a != null) a.runOnUiThread(r);
    }

    /**
     * Already-acknowledged purchases return early here too, so the method can be called without
     * checking first.
     */
    private void acknowledge(Purchase purchase) {
        if (purchase.isAcknowledged()) return;
        AcknowledgePurchaseParams params =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(
                params,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                    }
                });
    }

    /**
     * Response code 0 is BillingResponseCode.OK and purchase state 1 is PurchaseState.PURCHASED,
     * so pending purchases add no SKU. On success, each known SKU's flag is rewritten from the
     * set, which also clears ones no longer owned. For example, owning only yearly_sub stores true
     * for it and false for remove_ads and monthly_sub. A failed result or a null list leaves the
     * stored flags and the listener untouched.
     */
    private void processPurchases(
            BillingResult result,
            List purchases) {
        Set set = new HashSet<>();
        if (result.getResponseCode() == 0 && purchases != null) {
            for (Purchase p : (List<Purchase>) purchases) {
                if (p.getPurchaseState() != 1) continue;
                if (!p.isAcknowledged()) acknowledge(p);
                List skus = p.getProducts();
                if (skus != null) {
                    for (String sku : (List<String>) skus) set.add(sku);
                }
            }
            List<String> all = allSkus();
            for (String sku : all) setSkuPurchased(sku, set.contains(sku));
            dispatchPurchases(set);
        }
    }

    /**
     * With no listener registered yet, the set is dropped rather than queued.
     */
    private void dispatchPurchases(Set set) {
        if (listener != null) {
            runOnUi(() -> notifyPurchasedSkus(set));
        }
    }

    private void setSkuPurchased(
            String sku,
            boolean purchased) {
        Activity a = getActivity();
        if (a != null) {
            ApplicationImpl.getPreferenceStore().put(a, sku, purchased, Boolean.class);
        }
    }

    /**
     * Calls back with (result, null) when connected and with (null, message) on setup failure or
     * disconnect, so a null first argument means failure. A client that is already ready gets a
     * built OK result synchronously on the caller's thread.
     */
    private void connectThen(PairConsumer callback) {
        if (billingClient.isReady()) {
            callback.accept(BillingResult.newBuilder().setResponseCode(0).build(), null);
            return;
        }
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        if (result.getResponseCode() == 0) {
                            callback.accept(result, null);
                        } else {
                            callback.accept(null, result.getDebugMessage());
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        callback.accept(null, "ERRO");
                    }
                });
    }

    /**
     * First step of queryInappState. A null result means connectThen failed, and its message goes
     * straight to the caller; otherwise in-app details are requested and onInAppPurchasesLoaded
     * continues with subscriptions.
     */
    private void loadProducts(
            PairConsumer callback,
            BillingResult result,
            String errorMessage) {
        if (result == null) {
            runOnUi(() -> deliverMessage(callback, errorMessage));
            return;
        }

        // Filled from the two billing callbacks and later read in the UI-thread delivery, so it is
        // wrapped as a synchronized list.
        List aux = Collections.synchronizedList(new ArrayList<>());
        List inappProducts = new ArrayList<>();
        for (String sku : INAPP_SKUS) {
            inappProducts.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType("inapp")
                    .build());
        }

        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder()
                        .setProductList(inappProducts)
                        .build(),
                (r, productDetailsList) ->
                        onInAppPurchasesLoaded(aux, callback, r, productDetailsList));
    }

    private void onInAppPurchasesLoaded(
            List aux,
            PairConsumer callback,
            BillingResult r,
            List productDetailsList) {
        // A failure here stops the chain before subscriptions are queried, and the caller gets
        // (null, "ERRO").
        if (r.getResponseCode() != 0) {
            runOnUi(() -> deliverSubsError(callback));
            return;
        }

        aux.addAll(productDetailsList);

        List subsProducts = new ArrayList<>();
        for (String sku : SUBS_SKUS) {
            subsProducts.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType("subs")
                    .build());
        }

        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder()
                        .setProductList(subsProducts)
                        .build(),
                (r2, productDetailsList2) ->
                        onSubsDetailsLoaded(aux, callback, r2, productDetailsList2));
    }

    private void onSubsDetailsLoaded(
            List aux,
            PairConsumer callback,
            BillingResult r2,
            List productDetailsList2) {
        if (r2.getResponseCode() != 0) {
            runOnUi(() -> deliverError(callback));
            return;
        }

        aux.addAll(productDetailsList2);
        // On success, the caller receives in-app details followed by subscription details in one
        // list, with null as the second argument.
        runOnUi(() -> deliverResult(callback, aux));
    }

    /**
     * A failed connection ends the refresh here, and its message is not passed on. In-app
     * purchases are queried first, and the list all then gathers both product types.
     */
    private void queryPurchases(BillingResult result, String errorMessage) {
        if (result == null) return;

        List all = new ArrayList<>();
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build(),
                (r, purchases) -> onSubsQueried(all, r, purchases));
    }

    /**
     * Callback of the in-app purchase query. A failure ends the refresh without touching stored
     * flags.
     */
    private void onSubsQueried(
            List all,
            BillingResult r,
            List purchases) {
        if (r.getResponseCode() != 0) {
            return;
        }

        all.addAll(purchases);
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build(),
                (subsResult, subsPurchases) ->
                        onSubsPurchasesLoaded(all, subsResult, subsPurchases));
    }

    /**
     * Only the subscription query's result is passed on, so the combined list, in-app purchases
     * included, is applied only when this second query also succeeded.
     */
    private void onSubsPurchasesLoaded(
            List all,
            BillingResult subsResult,
            List subsPurchases) {
        all.addAll(subsPurchases);
        processPurchases(subsResult, all);
    }

    private void notifyPurchasedSkus(Set set) {
        listener.accept(set);
    }

    /**
     * Refreshes only on ticks divisible by 6: ticks 0, 6 and 12 refresh, while tick 7 does not.
     */
    public void periodicRefresh(int tick) {
        if (tick % 6 == 0) refreshPurchases();
    }

    public void setListener(Callback<Set<String>> listener) {
        this.listener = listener;
    }

    public void queryInappState(PairConsumer callback) {
        connectThen((r, msg) -> loadProducts(callback, (BillingResult) r, (String) msg));
    }

    public void refreshPurchases() {
        connectThen((r, msg) -> queryPurchases((BillingResult) r, (String) msg));
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    public void launchPurchaseFlow(
            Activity activity,
            ProductDetails detail) {
        BillingFlowParams.ProductDetailsParams.Builder pb =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(detail);
        // Subscriptions need an offer token, taken from the offer with base plan id default, or
        // from the first offer if none matches.
        if (detail.getProductType().equals("subs")) {
            String offerToken = findProductDetails(detail.getSubscriptionOfferDetails(), "default").getOfferToken();
            pb.setOfferToken(offerToken);
        }
        BillingFlowParams flow =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(pb.build()))
                        .build();
        billingClient.launchBillingFlow(activity, flow);
    }
}
