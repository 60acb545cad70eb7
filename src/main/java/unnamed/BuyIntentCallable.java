/*
 * Asks the billing service for the buy intent bundle for one SKU, to be run as a Callable. It
 * returns either the service's reply or an error bundle built from a billing result and a reason
 * code.
 */
package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.internal.play_billing.zzam;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzie;

import java.util.concurrent.Callable;

public final class BuyIntentCallable implements Callable
{
    public final BillingClientConnection billingClient;
    public final int apiVersion;
    public final String sku;
    public final String purchaseType;
    public final Bundle extras;

    public BuyIntentCallable(BillingClientConnection billingClient, int apiVersion, String sku, String purchaseType, BillingResponseListener listener, Bundle extras)
    {
        this.billingClient = billingClient;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.purchaseType = purchaseType;
        this.extras = extras;
    }

    @Override
    public final Object call()
    {
        BillingClientConnection billingClient = this.billingClient;
        int apiVersion = this.apiVersion;
        String sku = this.sku;
        String purchaseType = this.purchaseType;
        Bundle extras = this.extras;
        try
        {
            zzam service;
            // The lock is held only while the service reference is read, not during the remote
            // call that follows.
            synchronized (billingClient.serviceLock)
            {
                service = billingClient.service;
            }
            // A null service means the connection was reset, so a disconnected result is returned
            // instead of making the call.
            if (service == null)
                return zzc.zzd(BillingResults.SERVICE_DISCONNECTED, zzie.SERVICE_RESET_TO_NULL);
            return service.zzg(apiVersion, billingClient.context.getPackageName(), sku, purchaseType, null, extras);
        } catch (DeadObjectException deadObjectException)
        {
            return zzc.zze(BillingResults.SERVICE_DISCONNECTED, zzie.LAUNCH_BILLING_FLOW_EXCEPTION, ExceptionMessages.describe(deadObjectException));
        } catch (Exception exception)
        {
            return zzc.zze(BillingResults.INTERNAL_ERROR, zzie.LAUNCH_BILLING_FLOW_EXCEPTION, ExceptionMessages.describe(exception));
        }
    }
}
