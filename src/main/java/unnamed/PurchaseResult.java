/*
 * Copies the given purchases into a new list, wrapping each one in order, so later changes to the
 * input list do not reach this result.
 */
package unnamed;

import com.android.billingclient.api.Purchase;
import com.belrebex.framework.FeralBillingClientAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a purchases query: the billing result and the purchases wrapped for the engine, or
 * null when the query gave no list.
 */
public final class PurchaseResult {
	public final BillingResult billingResult;
	public final ArrayList<FeralBillingClientAPI.Purchase> purchases;

	public PurchaseResult(BillingResult billingResult, List<Purchase> purchases) {
		this.billingResult = billingResult;
		// A null input stays null while an empty input gives an empty list, so callers can tell
		// the two apart.
		this.purchases = (purchases == null) ? null : new ArrayList<>();
		if (purchases != null) {
			for (Purchase purchase : purchases) {
				this.purchases.add(new FeralBillingClientAPI.Purchase(purchase));
			}
		}
	}
}
