// Stand-in for Play Billing's client internals: the bound service connection and the request executors.
package unnamed;

import android.content.Context;

import com.belrebex.framework.FeralBillingClientAPI;
import com.google.android.gms.internal.play_billing.zzam;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzie;

public final class BillingClientConnection {
    public final Object serviceLock = new Object();
    public zzam service;
    public final Context context;

    public BillingClientConnection(Context context) {
        this.context = context;
    }

    public void recordFailure(int type, BillingResult result, zzie reason) {
        zzc.zzn("BillingClient", type + " " + result.a + " " + reason);
    }

    public static void executeClientTask(BillingClientConnection connection, ClientTask task, FeralBillingClientAPI listener) {
        task.run(listener);
    }

    /**
     * Answers OK at once whenever a service is bound, without sending the request to it, unlike
     * Play Billing, which runs the request against the bound service.
     */
    public static void executeRequest(BillingClientConnection connection, BillingRequest request, BillingResultListener listener) {
        listener.onResult(connection.service == null ? BillingResults.SERVICE_DISCONNECTED : BillingResults.OK, request.data);
    }

    public static void executeRequestWithCallback(BillingClientConnection connection, BillingRequest request, RequestCallback callback) {
        callback.onResult(connection.service == null ? BillingResults.SERVICE_DISCONNECTED : BillingResults.OK);
    }
}
