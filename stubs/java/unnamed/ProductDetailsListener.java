// Stand-in for Play Billing's ProductDetailsResponseListener.
package unnamed;

public interface ProductDetailsListener {
    void onProductDetailsResponse(BillingResult billingResult, ProductDetailsResponse productDetailsResponse);
}
