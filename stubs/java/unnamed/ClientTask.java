// Stand-in for a Play Billing internal task that answers a product details listener.
package unnamed;

import com.belrebex.framework.FeralBillingClientAPI;

public interface ClientTask {
    void run(FeralBillingClientAPI listener);
}
