/*
 * Drives the billing service's engine-facing calls under Robolectric and checks the results the
 * engine receives through EngineLog. Static fields of e4 control the store: payNext and pendNext
 * decide how the next billing flow ends, and owned holds the purchases it reports. Results arrive
 * through main-looper work, so each test makes its request and then idles the looper until the
 * expected engine call appears.
 */
package com.belrebex.alienisolation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.belrebex.framework.FeralGoogleBillingServices;
import com.belrebex.framework.fragments.FeralCommonDialog;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.e4;

/**
 * The engine's billing calls, run through the billing task runner against the store stand-in,
 * which owns nothing and cancels every billing flow unless a test sets e4.payNext.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String SKU = "demo.fullgame";
    private FeralGoogleBillingServices billing;

    @Before
    public void setUp() {
        EngineLog.reset();
        // The e4 fields and the dialog registry are static, so each test resets them to keep
        // earlier tests from leaking in.
        e4.payNext = false;
        e4.pendNext = false;
        e4.owned.clear();
        FeralCommonDialog.byId.clear();
        // setup runs the lifecycle from create through resume, and billing must exist afterwards.
        billing = Robolectric.buildActivity(MainActivity.class).setup().get().billing;
        assertNotNull(billing);
    }

    /** Runs main-looper work until done holds, at most tries times 10 ms. */
    private static void idleUntil(int tries, BooleanSupplier done) throws InterruptedException {
        // Stops early once done holds; the sleep gives other threads time between looper passes.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs main-looper work until the engine received count calls of name (at most ~10 s, two pending polls); returns the last. */
    private static String await(String name, int count) throws InterruptedException {
        idleUntil(1000, () -> EngineLog.calls(name).size() >= count);
        // The count must match exactly, so a duplicate engine call fails the test as well as a
        // missing one.
        assertEquals(name, count, EngineLog.calls(name).size());
        return EngineLog.last(name);
    }

    /** Pays the next billing flow and returns the token of the purchase the engine is asked to acknowledge. */
    private String buyPaid() throws InterruptedException {
        e4.payNext = true;
        billing.requestPurchase(SKU);
        await("nativeAcknowledgePurchase", 1);
        // setUp cleared the list, so the only owned purchase is the one just bought.
        return e4.owned.get(0).getPurchaseToken();
    }

    @Test
    public void productsReachEngine() throws Exception {
        billing.refreshInAppProductsList();
        assertEquals("nativeProductDetails([1])", await("nativeProductDetails", 1));
    }

    @Test
    public void ownedPurchasesNoneFromStore() throws Exception {
        billing.refreshInAppPurchases();
        assertEquals("nativeProcessPurchaseItems(false, null, false)", await("nativeProcessPurchaseItems", 1));
        assertTrue(EngineLog.calls("nativeAcknowledgePurchase").isEmpty());
        // -1 is the purchase time of a product that is not owned.
        assertEquals(-1, billing.getPurchaseTime(SKU));
    }

    @Test
    public void unpaidPurchaseEndsCancelled() throws Exception {
        billing.requestPurchase(SKU);
        // The cancelled flow ends with result 3, and nothing is added to owned.
        assertEquals("nativeRequestPurchaseCompleted(3, \"" + SKU + "\")", await("nativeRequestPurchaseCompleted", 1));
        assertTrue(e4.owned.isEmpty());
        // One more looper pass lets the dialog's dismissal run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The billing dialog (request id 0) is gone.
        assertNull(FeralCommonDialog.byId.get(0));
    }

    @Test
    public void productIdsAreLowercase() throws Exception {
        // Only the lowercased product ids are known, so the id as the activity lists it is refused.
        billing.requestPurchase("Demo.FullGame");
        // The engine gets result 1 with the id exactly as requested, not lowercased.
        assertEquals("nativeRequestPurchaseCompleted(1, \"Demo.FullGame\")", await("nativeRequestPurchaseCompleted", 1));
    }

    @Test
    public void paidPurchaseCompletesOnAcknowledge() throws Exception {
        String token = buyPaid();
        // Paid but unacknowledged: nothing is reported until the engine acknowledges it.
        assertNull(EngineLog.last("nativeRequestPurchaseCompleted"));
        // The engine calls the private acknowledgePurchase through JNI.
        Method acknowledge = FeralGoogleBillingServices.class.getDeclaredMethod("acknowledgePurchase", String.class, String.class);
        acknowledge.setAccessible(true);
        // The arguments are the product id and the purchase token from buyPaid.
        acknowledge.invoke(billing, SKU, token);
        assertEquals("nativeRequestPurchaseCompleted(0, \"" + SKU + "\")", await("nativeRequestPurchaseCompleted", 1));
        assertTrue(e4.owned.get(0).isAcknowledged());
        // A positive purchase time shows the product now counts as owned.
        assertTrue(billing.getPurchaseTime(SKU) > 0);
    }

    @Test
    public void pendingPurchaseSettlesThroughBackgroundPoll() throws Exception {
        e4.pendNext = true;
        billing.requestPurchase(SKU);
        // A pending purchase is not passed on; the pending dialog and the 1 s check wait for it.
        assertEquals("nativeProcessPurchaseItems(false, null, false)", await("nativeProcessPurchaseItems", 1));
        assertNull(EngineLog.last("nativeRequestPurchaseCompleted"));
        Purchase p = e4.owned.get(0);
        // Replaces the pending purchase with an unacknowledged copy in state 1 that keeps its
        // products, token, order id and time.
        e4.owned.set(0, new Purchase(p.getProducts(), 1, p.getPurchaseToken(), p.getOrderId(), p.getPurchaseTime(), false, null));
        // The check ends the wait: any state but 0 is reported as pending (6) and handed to the 5 s poll,
        // which passes the now paid purchase on for acknowledgement.
        assertEquals("nativeRequestPurchaseCompleted(6, \"" + SKU + "\")", await("nativeRequestPurchaseCompleted", 1));
        // The poll hands the purchase to the engine for acknowledgement within the await limit.
        await("nativeAcknowledgePurchase", 1);
        // The poll adds no second completion report after the 6.
        assertEquals(1, EngineLog.calls("nativeRequestPurchaseCompleted").size());
    }

    @Test
    public void pendingPurchaseClosedByThePlayerIsReportedPending() throws Exception {
        // Read first, so the wait below can recognise the notice by its body text.
        String pendingBody = FeralGoogleBillingServices.getActivity(billing).getNativeString(R.string.RemoteResources_IAPProcessingPendingBody);
        e4.pendNext = true;
        billing.requestPurchase(SKU);
        // The billing dialog (request id 0) turns into the pending notice, which has a Close button.
        idleUntil(500, () -> FeralCommonDialog.byId.get(0) != null && pendingBody.equals(FeralCommonDialog.byId.get(0).message));
        FeralCommonDialog notice = FeralCommonDialog.byId.get(0);
        assertEquals(pendingBody, notice.message);
        assertEquals(View.VISIBLE, notice.closeView.getVisibility());
        // Closing by hand ends the wait the same way the check does, with result 6.
        notice.closeView.performClick();
        assertEquals("nativeRequestPurchaseCompleted(6, \"" + SKU + "\")", await("nativeRequestPurchaseCompleted", 1));
    }

    @Test
    public void acknowledgeFailedReportsEight() throws Exception {
        String token = buyPaid();
        // Tells the billing service that acknowledgement failed, with the same product and token.
        billing.acknowledgePurchaseFailed(SKU, token);
        assertEquals("nativeRequestPurchaseCompleted(8, \"" + SKU + "\")", await("nativeRequestPurchaseCompleted", 1));
        // A failed acknowledgement leaves the product not owned.
        assertEquals(-1, billing.getPurchaseTime(SKU));
    }

    @Test
    public void consumeRemovesPurchase() throws Exception {
        String token = buyPaid();
        billing.consumePurchase(SKU, token);
        // The consumed purchase's product and token come back to the engine, and the store no
        // longer lists it.
        assertEquals("nativeConsumePurchaseCompleted(\"" + SKU + "\", \"" + token + "\", false)", await("nativeConsumePurchaseCompleted", 1));
        assertTrue(e4.owned.isEmpty());
    }
}
