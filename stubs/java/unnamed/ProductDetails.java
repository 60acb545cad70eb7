// Stand-in for Play Billing's ProductDetails (id, type, title, description, JSON, one-time offer).
package unnamed;

import org.json.JSONObject;

public final class ProductDetails {
    public static final class OneTimePurchaseOfferDetails {
        public String formattedPrice;
        public long priceAmountMicros;
        public String priceCurrencyCode;
        public String offerToken;
    }

    public final String productId;
    public final String productType;
    public final String title;
    public final String description;
    public final JSONObject json;
    public OneTimePurchaseOfferDetails offer;

    public ProductDetails(String productId, String productType, String title, String description, JSONObject json) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.description = description;
        this.json = json;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return this.offer;
    }
}
