package com.belrebex.framework;

import java.util.ArrayList;
import java.util.List;

import unnamed.BillingResult;
import unnamed.ProductDetails;
import unnamed.ProductDetailsListener;
import unnamed.ProductDetailsResponse;
import unnamed.PurchaseResult;
import unnamed.PurchasesResponseListener;

/**
 * Adapts Play Billing product and purchase results into the shapes the engine reads. Each product
 * in a details response is wrapped as SkuDetails and handed to the listener given at construction.
 * A purchase query response is stored as a result object under a lock, and one waiting thread is
 * woken; the static accessors give that thread the lock and the stored result.
 */
public class FeralBillingClientAPI implements ProductDetailsListener, PurchasesResponseListener {
    private static final String LOG_TAG = "[BILLING_API] ";

    /**
     * Read-only view of one product; its price getters answer only for one-time ("inapp")
     * products.
     */
    public static class SkuDetails {
        public final ProductDetails details;

        public SkuDetails( final ProductDetails details ) {
            this.details = details;
        }

        public String getDescription() {
            return this.details.description;
        }

        public String getPrice() {
            switch ( this.details.productType ) {
                case "inapp":
                    // An in-app product without a one-time offer gives an empty string, not null.
                    return this.details.getOneTimePurchaseOfferDetails() != null ?
                            this.details.getOneTimePurchaseOfferDetails().formattedPrice : "";
                default:
                    return "";
            }
        }

        public long getPriceAmountMicros() {
            switch ( this.details.productType ) {
                case "inapp":
                    // Micros are millionths of the currency unit, so a price of 1.99 reads
                    // 1990000. A missing offer gives 0, while any other product type gives -1, so
                    // callers can tell the two cases apart.
                    return this.details.getOneTimePurchaseOfferDetails() != null ?
                            this.details.getOneTimePurchaseOfferDetails().priceAmountMicros : 0;
                default:
                    return -1;
            }
        }

        public String getPriceCurrencyCode() {
            switch ( this.details.productType ) {
                case "inapp":
                    return this.details.getOneTimePurchaseOfferDetails() != null ?
                            this.details.getOneTimePurchaseOfferDetails().priceCurrencyCode : "";
                default:
                    return "";
            }
        }

        public String getSku() {
            return this.details.productId;
        }

        public String getTitle() {
            return this.details.title;
        }
    }

    /**
     * The purchase as the engine reads it: the first SKU, state, token, order id, time and
     * acknowledgement of one store purchase.
     */
    public static class Purchase {
        public final com.android.billingclient.api.Purchase purchase;

        public Purchase( final com.android.billingclient.api.Purchase purchase ) {
            this.purchase = purchase;
        }

        public ArrayList<String> getSkus() {
            // Builds a fresh list on each call, so callers can change it without touching the
            // purchase.
            return new ArrayList<>( this.purchase.getProducts() );
        }

        public int getPurchaseState() {
            return this.purchase.getPurchaseState();
        }

        public boolean isAcknowledged() {
            return this.purchase.isAcknowledged();
        }

        public String getPurchaseToken() {
            return this.purchase.getPurchaseToken();
        }

        public String getOrderId() {
            return this.purchase.getOrderId();
        }

        public com.android.billingclient.api.Purchase.AccountIdentifiers getAccountIdentifiers() {
            return this.purchase.getAccountIdentifiers();
        }

        public long getPurchaseTime() {
            return this.purchase.getPurchaseTime();
        }
    }

    private PurchaseResult mPurchaseResult;
    private final Object mQueryPurchasesLock = new Object();
    private final SkuDetailsListener mSkuDetailsResponseListener;

    private FeralBillingClientAPI( final SkuDetailsListener skuDetailsResponseListener ) {
        this.mSkuDetailsResponseListener = skuDetailsResponseListener;
    }

    public FeralBillingClientAPI( final SkuDetailsListener skuDetailsResponseListener, final int mode ) {
        this( skuDetailsResponseListener );
    }

    public static PurchaseResult getPurchaseResult( final FeralBillingClientAPI instance ) {
        return instance.mPurchaseResult;
    }

    /**
     * A thread waiting for a purchase query must hold this lock while it calls wait, and read
     * getPurchaseResult after it wakes. The response callback sets the result and notifies under
     * this same lock.
     */
    public static Object getQueryPurchasesLock( final FeralBillingClientAPI instance ) {
        return instance.mQueryPurchasesLock;
    }

    @Override
    public void onProductDetailsResponse( final BillingResult billingResult, final ProductDetailsResponse productDetailsResponse ) {
        final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();

        // Keeps the response's order, and an empty response still reaches the listener as an empty
        // list.
        for( final ProductDetails productDetails : productDetailsResponse.productDetailsList ) {
            skuDetailsList.add( new SkuDetails( productDetails ) );
        }

        this.mSkuDetailsResponseListener.onSkuDetailsResponse( billingResult, skuDetailsList );
    }

    @Override
    public void onQueryPurchasesResponse( final BillingResult billingResult, final List<com.android.billingclient.api.Purchase> purchases ) {
        synchronized ( this.mQueryPurchasesLock ) {
            // Each response replaces the previous result, and notify wakes only one waiting
            // thread.
            this.mPurchaseResult = new PurchaseResult( billingResult, purchases );
            this.mQueryPurchasesLock.notify();
        }
    }
}
