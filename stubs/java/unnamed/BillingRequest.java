// Stand-in for a Play Billing internal request carrying its data.
package unnamed;

public final class BillingRequest {
    public Object data;
}
