// Stand-in for a Play Billing internal response listener.
package unnamed;

public interface BillingResponseListener {
}
