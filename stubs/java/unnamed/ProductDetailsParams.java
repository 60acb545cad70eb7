// Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams, built from its builder's values.
package unnamed;

public final class ProductDetailsParams {
    public final ProductDetails details;
    public final String offerToken;

    public ProductDetailsParams(FetchState builder) {
        this.details = (ProductDetails) builder.value;
        this.offerToken = (String) builder.extra;
    }
}
