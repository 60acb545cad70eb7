/*
 * Runs one of six billing jobs chosen by kind, with the three Object fields meaning different
 * things per kind. Kind 0 settles a purchases update for the pending product under the purchase
 * lock; kind 1 runs a Callable and posts its result through a Handler; kind 2 reports an async
 * timeout; kinds 3, 4 and any other value forward to static BillingClientConnection methods.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.belrebex.alienisolation_android.R;
import com.belrebex.framework.FeralBillingClientAPI;
import com.belrebex.framework.FeralGoogleBillingServices;
import com.google.android.gms.internal.play_billing.zzie;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class BillingRunnable implements Runnable {
	/**
	 * Billing services object for kind 0, Handler for 1, BillingRequest for 2, last forwarded
	 * argument above that.
	 */
	public Object context;
	/**
	 * Billing result for kind 0, Callable for 1, BillingClientConnection otherwise.
	 */
	public Object payload;
	public final int kind;
	/**
	 * Wrapped purchases for kind 0, result consumer for 1, listener for 2, middle forwarded
	 * argument above that.
	 */
	public Object extra;


	/**
	 * Fixes kind 1 but leaves every field null; payload, extra and context must be set before run.
	 */
	public BillingRunnable() {
		super();

		this.kind = 1;
	}

	public BillingRunnable(BillingClientConnection billingConnection, Object first, Object second, int kind) {
		super();

		this.kind = kind;
		this.payload = billingConnection;
		this.extra = first;
		this.context = second;
	}

	public BillingRunnable(FeralGoogleBillingServices parent, BillingResult billingResult, List<Purchase> purchases) {

		this.kind = 0;

		this.context = parent;
		this.payload = billingResult;
		if(purchases == null) {
			this.extra = null;
		} else {
			this.extra = new ArrayList();

			// An exception while wrapping ends the copy silently, keeping only the purchases
			// wrapped so far.
			try {
				for(Purchase purchase : purchases) {
					((ArrayList)this.extra).add(new FeralBillingClientAPI.Purchase(purchase));
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	public final void run() {

		switch(this.kind) {

			case 0:
				// Holds the lock from getPurchaseLock for the whole update, so the pending fields
				// change together.
				synchronized(FeralGoogleBillingServices.getPurchaseLock((FeralGoogleBillingServices)this.context)) {
					BillingResult billingResult = (BillingResult)this.payload;
					int responseCode = billingResult.a;
					FeralGoogleBillingServices.getBillingResultDebugMsg((FeralGoogleBillingServices)this.context, billingResult);
					// Each break handling skips the cleanup at the end of this block, so timer,
					// pending request and operation are cleared only when control falls through.
					handling:
					{
						// On code 0, cleanup is reached only when the first purchase matching the
						// pending product is in state 1.
						if(responseCode == 0) {
							FeralGoogleBillingServices.processPurchases((FeralGoogleBillingServices)this.context, (BillingResult)this.payload, (ArrayList)this.extra, false);
							if((ArrayList)this.extra == null || FeralGoogleBillingServices.getPendingProductId((FeralGoogleBillingServices)this.context) == null) {
								break handling;
							}

							FeralBillingClientAPI.Purchase purchase = null;
							for (Object obj : (ArrayList) this.extra) {

								FeralBillingClientAPI.Purchase candidate = (FeralBillingClientAPI.Purchase)obj;

								if(FeralGoogleBillingServices.getPendingProductId((FeralGoogleBillingServices)this.context).equals(FeralGoogleBillingServices.getProductId((FeralGoogleBillingServices)this.context, candidate))) {
									purchase = candidate;
									break;
								}
							}
							// No purchase belongs to the pending product.
							if(purchase == null) {
								break handling;
							}

							// State 2 hides progress, shows the pending message and restarts the
							// polling timer; other states leave pending state untouched.
							if(purchase.getPurchaseState() != 1) {
								if(purchase.getPurchaseState() == 2) {
									final String purchaseToken = purchase.getPurchaseToken();
									FeralGoogleBillingServices.dismissProgress((FeralGoogleBillingServices)this.context);
									FeralGoogleBillingServices.showMessage((FeralGoogleBillingServices)this.context, R.string.RemoteResources_IAPProcessingPendingBody, new DialogCallback(3, this, purchaseToken));
									if(FeralGoogleBillingServices.getPendingTimer((FeralGoogleBillingServices)this.context) != null) {
										FeralGoogleBillingServices.getPendingTimer((FeralGoogleBillingServices)this.context).cancel();
									}

									FeralGoogleBillingServices.setPendingTimer((FeralGoogleBillingServices)this.context, new Timer());
									// The check task first runs after
									// PENDING_TIMER_REPEAT_MILLISECOND and then repeats with that
									// delay.
									FeralGoogleBillingServices.getPendingTimer((FeralGoogleBillingServices)this.context).schedule(new PendingPurchaseCheckTask(this, purchaseToken), FeralGoogleBillingServices.PENDING_TIMER_REPEAT_MILLISECOND, FeralGoogleBillingServices.PENDING_TIMER_REPEAT_MILLISECOND);
								}
								break handling;
							}

							// An unacknowledged state 1 purchase skips finishPurchase but still
							// falls through to cleanup.
							if(purchase.isAcknowledged()) {
								FeralGoogleBillingServices.finishPurchase((FeralGoogleBillingServices)this.context, 0, FeralGoogleBillingServices.getPendingProductId((FeralGoogleBillingServices)this.context));
							}
						} else {
							// Code 6 with no pending request restarts the current activity's class
							// with CLEAR_TOP through startActivityIfNeeded and skips cleanup.
							if(responseCode == 6 && FeralGoogleBillingServices.getPendingRequest((FeralGoogleBillingServices)this.context) == null) {
								Intent intent = new Intent(FeralGoogleBillingServices.getActivity((FeralGoogleBillingServices)this.context), FeralGoogleBillingServices.getActivity((FeralGoogleBillingServices)this.context).getClass());
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								FeralGoogleBillingServices.getActivity((FeralGoogleBillingServices)this.context).startActivityIfNeeded(intent, 0);
								break handling;
							}

							// Without a pending product the mapped code is not reported and
							// cleanup is skipped.
							int resultCode = FeralGoogleBillingServices.toResultCode((FeralGoogleBillingServices)this.context, responseCode);
							if(FeralGoogleBillingServices.getPendingProductId((FeralGoogleBillingServices)this.context) == null) {
								break handling;
							}

							FeralGoogleBillingServices.finishPurchase((FeralGoogleBillingServices)this.context, resultCode, FeralGoogleBillingServices.getPendingProductId((FeralGoogleBillingServices)this.context));
							FeralGoogleBillingServices.setPendingProductId((FeralGoogleBillingServices)this.context, null);
						}

						if(FeralGoogleBillingServices.getPendingTimer((FeralGoogleBillingServices)this.context) != null) {
							FeralGoogleBillingServices.getPendingTimer((FeralGoogleBillingServices)this.context).cancel();
							FeralGoogleBillingServices.setPendingTimer((FeralGoogleBillingServices)this.context, null);
						}

						// An outstanding request is answered with status 400 and then dropped.
						if(FeralGoogleBillingServices.getPendingRequest((FeralGoogleBillingServices)this.context) != null) {
							FeralGoogleBillingServices.sendResponse((FeralGoogleBillingServices)this.context, 400, FeralGoogleBillingServices.getPendingRequest((FeralGoogleBillingServices)this.context));
							FeralGoogleBillingServices.setPendingRequest((FeralGoogleBillingServices)this.context, null);
						}

						FeralGoogleBillingServices.setPendingProductId((FeralGoogleBillingServices)this.context, null);
						FeralGoogleBillingServices.finishOperation((FeralGoogleBillingServices)this.context);
					}
				}

				return;
			case 1: {
				Object res = null;
				try {
					// A failing Callable is swallowed and null is delivered instead.
					res = ((java.util.concurrent.Callable) this.payload).call();
				} catch (Exception e) {
				}
				ResultConsumer consumer = (ResultConsumer) this.extra;
				((Handler) this.context).post(new ResultDelivery(6, consumer, res));
				return;
			}
			case 2: {
				BillingClientConnection connection = (BillingClientConnection) this.payload;
				BillingResultListener listener = (BillingResultListener) this.extra;
				BillingRequest request = (BillingRequest) this.context;
				zzie reason = zzie.EXECUTE_ASYNC_TIMEOUT;
				BillingResult timeout = BillingResults.ASYNC_TIMEOUT;
				// The failure is recorded with code 4 before the listener is told.
				connection.recordFailure(4, timeout, reason);
				// The listener must be notified of the timeout.
				listener.onResult(timeout, request.data);
				return;
			}
			// These kinds pass payload as the connection, then extra and context as the remaining
			// arguments.
			case 3:
				BillingClientConnection.executeClientTask((BillingClientConnection) this.payload, (ClientTask) this.extra, (FeralBillingClientAPI) this.context);
				return;
			case 4:
				BillingClientConnection.executeRequest((BillingClientConnection) this.payload, (BillingRequest) this.extra, (BillingResultListener) this.context);
				return;
			default:
				BillingClientConnection.executeRequestWithCallback((BillingClientConnection) this.payload, (BillingRequest) this.extra, (RequestCallback) this.context);
				return;
		}
	}
}
