// Stand-in for Play Billing's product details query result.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetailsResponse {
    public final List<ProductDetails> productDetailsList = new ArrayList<>();
}
