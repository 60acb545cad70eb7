/*
 * Wraps the Play billing client for the game, so that native code can refresh products, buy,
 * consume and acknowledge items through one request queue. Callers add tasks to mPendingRequests,
 * keyed by request type, with sendRequest. executePendingRequest then runs a single shared
 * BillingPendingTask on a one-thread task runner. Client callbacks feed results back as native
 * calls, progress dialog updates and notifications. A read/write lock guards the queue and the
 * connection flags. A separate monitor serializes completion of the purchase in flight, and
 * pending purchases are polled every few seconds until they settle.
 */
package com.belrebex.framework;

import com.android.billingclient.api.Purchase;
import com.belrebex.alienisolation_android.R;
import com.belrebex.framework.fragments.FeralCommonDialog;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import unnamed.AcknowledgeTask;
import unnamed.ActionTask;
import unnamed.BillingClientImpl;
import unnamed.BillingPendingTask;
import unnamed.BooleanCallable;
import unnamed.ConsumeTask;
import unnamed.DialogResultListener;
import unnamed.StringPairTask;
import unnamed.NavigateRunnable;
import unnamed.BillingRunnable;
import unnamed.PurchaseResult;
import unnamed.RefreshTask;
import unnamed.ServiceTask;
import unnamed.TaskRunner;
import unnamed.UiRunnable;
import unnamed.c4;
import unnamed.e4;
import unnamed.f4;
import unnamed.BillingResult;
import unnamed.v20;
import unnamed.StateConfig;

/**
 * Acts as the listener for several billing client callbacks, so each client callback lands on one
 * of the override methods below.
 */
public class FeralGoogleBillingServices implements f4, SkuDetailsListener, v20
{
    /**
     * Supplies resources, string lookup, notifications and runOrQueue for UI work.
     */
    private final FeralGameActivity mActivity;
    private final FeralGooglePlayServices mGooglePlayServices;

    /**
     * Null until initBillingClient builds it, and set back to null on disconnect or on failed
     * setup.
     */
    private BillingClientImpl mBillingClient;

    private String mObfuscatedAccountID;

    /**
     * Holds lowercase copies of the activity's product ids, so contains checks elsewhere match
     * only lowercase SKUs.
     */
    private final List<String> mProductIDs;
    private final Map<String, FeralBillingClientAPI.SkuDetails> mProductDetails;          //Updated on in-app items request completed
    private final List<FeralBillingClientAPI.Purchase> mPurchasedList;                    //Updated on purchase requests completed
    /**
     * Holds purchases whose state is re-polled by updateBackgroundPurchases until they leave the
     * pending state.
     */
    private final List<FeralBillingClientAPI.Purchase> mBgPendingPurchasesList;
    /**
     * Keyed by purchase token and filled by processPurchaseItems for purchased items not yet
     * acknowledged, so a token is handed to native acknowledgement at most once.
     */
    private final Map<String, FeralBillingClientAPI.Purchase> mPendingAcknowledgedList;
    /**
     * Maps request type (100 product list, 200 purchases, 300 consume, 400 purchase, 500
     * acknowledge) to a FIFO of tasks; TreeMap iteration visits lower types first.
     */
    private final SortedMap<Integer, LinkedList<BooleanCallable>> mPendingRequests;

    /**
     * Starts true in the constructor and changes only through setPlayServicesOffline.
     */
    private boolean mIsPlayServicesOffline;
    private boolean mIsWaitingPlayServices;
    private boolean mIsConnecting;
    private boolean mIsExecutingRequests;
    /**
     * The SKU and task of the purchase in flight; both are cleared together in
     * onPendingPurchasesClose.
     */
    private String mCurrentPurchaseSKU;
    private BooleanCallable mCurrentPurchaseRequest;
    private Timer mCurrentPurchaseTimer;
    private FeralCommonDialog mProgressDialog;
    /**
     * Created lazily and reused, so every executePendingRequest submits the same task object.
     */
    private BillingPendingTask mExecuteRequestTask;
    /**
     * Handle for the repeating background poll; null whenever no poll is scheduled.
     */
    private ScheduledFuture<?> mBgPendingPurchasesTask;

    /**
     * Backed by a single-thread scheduled executor, so submitted tasks run one at a time in
     * submission order.
     */
    private final TaskRunner mTaskRunner;
    private final ReadWriteLock mTasksMutex;
    /**
     * Monitor taken in onPendingPurchasesClose and handed to request tasks through
     * getPurchaseLock.
     */
    private final Object mPurchaseUpdateMutex;


    private static final String LOG_TAG = "[BILLING_SERVICES] ";
    /**
     * Repeat period, in milliseconds, for a per-purchase timer.
     */
    public static final int PENDING_TIMER_REPEAT_MILLISECOND = 1000;
    /**
     * Both the initial delay and the repeat delay, in seconds, of the background pending purchase
     * poll.
     */
    public static final int PENDING_BG_TIMER_REPEAT_SECOND = 5;
    /**
     * Added to generated ids so purchase notification ids start at 10000 or above, when generateId
     * is non-negative.
     */
    public static final int NOTIFICATION_ID_BASE = 10000;


    /**
     * These methods are implemented in the app's native library and are the only way results reach
     * the game code.
     */
    private static native void nativeAcknowledgePurchase(FeralBillingClientAPI.Purchase purchase);
    private static native void nativeConsumePurchaseCompleted(String skuID, String purchaseToken, boolean isAnotherItemPurchasing);
    private static native void nativeProcessPurchaseItems(boolean success, FeralBillingClientAPI.Purchase[] items, boolean isAnotherItemPurchasing);
    private static native void nativeRequestPurchaseCompleted(int result, String skuID);
    private static native void nativeProductDetails(FeralBillingClientAPI.SkuDetails[] items);
    public static native void nativeSetObfuscatedAccountID(String obfuscatedAccountID);


    /**
     * Sets up empty state only; no connection is made until initBillingClient runs.
     */
    public FeralGoogleBillingServices(FeralGameActivity activity, FeralGooglePlayServices gplayServices)
    {
        mActivity = activity;
        mGooglePlayServices = gplayServices;
        mProductDetails = new HashMap<>();
        mPurchasedList = new ArrayList<>();
        mBgPendingPurchasesList = new ArrayList<>();
        mPendingAcknowledgedList = new HashMap<>();
        mPendingRequests = new TreeMap<>();

        mIsWaitingPlayServices = false; //True when it tries to execute a request but Play Services are not logged in
        mIsConnecting = false; //True when it tries to connect to GooglePlay Store
        mCurrentPurchaseSKU = null;
        mCurrentPurchaseRequest = null;
        mCurrentPurchaseTimer = null;
        mProgressDialog = null;
        mExecuteRequestTask = null;
        mBgPendingPurchasesTask = null;

        mTaskRunner = new TaskRunner(Executors.newSingleThreadScheduledExecutor());
        mTasksMutex = new ReentrantReadWriteLock();
        mPurchaseUpdateMutex = new Object();

        // A null list leaves mProductIDs empty, and then every consume or purchase request goes
        // straight to its failure callback.
        String[] inAppProductIDs = mActivity.getInAppProductsList();

        mProductIDs = new ArrayList<>();

        if(inAppProductIDs != null)
        {
            for(String id : inAppProductIDs)
            {
                mProductIDs.add(id.toLowerCase());
            }
        }

        mIsPlayServicesOffline = true;
    }

    /**
     * Submits the dialog update through runOrQueue, with ServiceTask in mode 2 carrying the text
     * id and listener.
     */
    private void showProgressBar(final int textID, final DialogResultListener listener)
    {
        mActivity.runOrQueue(
                true,
                new ServiceTask(this, textID, 2, listener));
    }

    /**
     * Creates the progress dialog on the first call and only changes its text on later calls.
     * Passing 0 shows the generic please-wait text.
     */
    public void updateProgressBar(final int textID, DialogResultListener listener)
    {
        final int textRID = (textID == 0) ? R.string.RemoteResources_PleaseWait : textID;

        if(mProgressDialog == null)
        {
            // A close button label is supplied only when a listener exists to receive the close
            // result.
            final String backLabel = (listener != null) ? mActivity.getResources().getString(R.string.GenericUI_CloseWindow) : null;
            mProgressDialog = FeralCommonDialog.createProgress(
                    0,
                    mActivity,
                    listener,
                    -1,
                    null,
                    mActivity.getResources().getString(R.string.RemoteResources_IAPProcessingTitle),
                    mActivity.getNativeString(textRID),
                    backLabel,
                    1);
        }
        else
        {
            mProgressDialog.updateProgress(
                    mActivity.getNativeString(textRID),
                    null,
                    -1,
                    0);
        }
    }

    /**
     * Does nothing when no dialog exists; otherwise it queues ActionTask mode 0 through runOrQueue
     * rather than dismissing directly.
     */
    private void hideProgressBar()
    {
        if(mProgressDialog != null)
        {
            mActivity.runOrQueue(
                    true,
                    new ActionTask(this, 0));
        }
    }

    /**
     * Dismisses and forgets the dialog, so the next updateProgressBar creates a new one.
     */
    public void dismissProgressBar()
    {
        if(mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Reports true only for a present and non-empty queue; a key mapped to an empty list counts as
     * no request.
     */
    private boolean hasPendingRequest(int req)
    {
        mTasksMutex.readLock().lock();
        try
        {
            if (mPendingRequests.containsKey(req))
            {
                LinkedList<BooleanCallable> requests = mPendingRequests.get(req);
                return requests != null && !requests.isEmpty();
            }

            return false;
        }
        finally
        {
            mTasksMutex.readLock().unlock();
        }
    }

    /**
     * Only consume (300), purchase (400) and acknowledge (500) queues count. Product and purchase
     * list refreshes (100, 200) never make the service busy. The nested read lock in
     * hasPendingRequest is allowed because the lock is reentrant.
     */
    public boolean isBusy()
    {
        mTasksMutex.readLock().lock();
        try
        {
            // Consume, purchase and acknowledge requests
            return hasPendingRequest(300) ||
                   hasPendingRequest(400) ||
                   hasPendingRequest(500);
        }
        finally
        {
            mTasksMutex.readLock().unlock();
        }
    }

    /**
     * Always submits to the task runner, even if the same task is already queued there.
     */
    private void executePendingRequest()
    {
        if(mExecuteRequestTask == null)
        {
            mExecuteRequestTask = new BillingPendingTask(this);
        }
        mTaskRunner.execute(mExecuteRequestTask);
    }

    /**
     * A null request drops the whole queue for that type. Otherwise only that task is removed, and
     * the key goes too once its list is empty, which keeps hasPendingRequest meaningful.
     */
    public void clearPendingRequest(int req, BooleanCallable request)
    {
        mTasksMutex.writeLock().lock();
        try
        {
            if (mPendingRequests.containsKey(req))
            {
                if(request != null)
                {
                    List<BooleanCallable> requests = mPendingRequests.get(req);
                    if(requests != null)
                    {
                        requests.remove(request);
                    }
                    if(requests == null || requests.isEmpty())
                    {
                        mPendingRequests.remove(req);
                    }
                }
                else
                {
                    mPendingRequests.remove(req);
                }
            }
        }
        finally
        {
            mTasksMutex.writeLock().unlock();
        }
    }

    /**
     * Defers the removal onto the task runner through ServiceTask mode 3, so it takes place after
     * tasks already submitted.
     */
    private void removePendingRequest(int req, final BooleanCallable task)
    {
        mTaskRunner.execute(new ServiceTask(this, req, 3, task));
    }

    /**
     * Runs on the task runner. A unique request is always appended. A non-unique one is added only
     * when no queue of that type exists, so a second refreshInAppProductsList made while the first
     * is queued is dropped. A dropped request runs onFail if one is given. Only an accepted
     * request triggers executePendingRequest.
     */
    private void sendRequest(final int reqType, boolean unique, final BooleanCallable task, final Runnable onFail)
    {
        mTaskRunner.execute(() ->
        {
            boolean newRequest = false;
            mTasksMutex.writeLock().lock();
            try
            {
                // For unique requests this branch is always entered; for non-unique ones it is
                // entered only if the type is absent.
                if(unique || !mPendingRequests.containsKey(reqType))
                {
                    if (!mPendingRequests.containsKey(reqType))
                    {
                        LinkedList<BooleanCallable> taskQueue = new LinkedList<>();
                        mPendingRequests.put(reqType, taskQueue);
                    }

                    mPendingRequests.get(reqType).add(task);
                    newRequest = true;
                }
            }
            finally
            {
                mTasksMutex.writeLock().unlock();
            }

            if(newRequest)
            {
                executePendingRequest();
            }
            else if(onFail != null)
            {
                onFail.run();
            }
        });
    }

    /**
     * The mIsConnecting guard makes repeated calls harmless while a connection is in progress. The
     * flag is cleared again by onBillingSetupFinished or onBillingServiceDisconnected.
     */
    public void initBillingClient()
    {
        mTasksMutex.writeLock().lock();
        try
        {
            if (!mIsConnecting)
            {
                mIsConnecting = true;

                // Queues a product list refresh before the client exists, so product details are
                // requested once requests start running.
                refreshInAppProductsList();

                StateConfig connectionOptions = new StateConfig(17, false);
                c4 builder = new c4(mActivity);
                builder.c = this;
                builder.b = connectionOptions;
                e4 service = builder.a();
                mBillingClient = new BillingClientImpl(service);

                mBillingClient.service.J(this);
            }
        }
        finally
        {
            mTasksMutex.writeLock().unlock();
        }
    }

    private void connectBillingClient()
    {
        mTaskRunner.execute(new ActionTask(this, 2));
    }

    /**
     * Skipped while a connection attempt is in progress, and also when the client is already null.
     */
    public void disconnectBillingClient()
    {
        mTasksMutex.writeLock().lock();
        try
        {
            if (!mIsConnecting && mBillingClient != null)
            {
                mBillingClient.service.G();
                mBillingClient = null;
            }
        }
        finally
        {
            mTasksMutex.writeLock().unlock();
        }
    }

    /**
     * Forwards purchase updates to the task runner through a BillingRunnable, so they are handled
     * in order with the queued requests.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases)
    {
        mTaskRunner.execute(new BillingRunnable(this, result, purchases));
    }

    /**
     * Only drops the client reference and clears the connecting flag; pending requests stay
     * queued.
     */
    @Override
    public void onBillingServiceDisconnected()
    {
        mBillingClient = null;
        mIsConnecting = false;
    }

    /**
     * When result.a is 0 the queued requests are resumed. Any other value is handled like a
     * disconnect, leaving mBillingClient null.
     */
    @Override
    public void onBillingSetupFinished(BillingResult result)
    {
        mIsConnecting = false;

        if(result.a == 0)
        {
            executePendingRequest();
        }
        else
        {
            onBillingServiceDisconnected();
        }
    }

    /**
     * Reports a consume completion straight to native with isAnotherItemPurchasing set to false.
     */
    public static void notifyResult(String skuID, String purchaseToken)
    {
        nativeConsumePurchaseCompleted(skuID, purchaseToken, false);
    }

    /**
     * Acts only when a request earlier marked the service as waiting for Play Services. The queue
     * resumes only when the services are connected and the player has a non-null id.
     */
    public void onPlayServicesConnected()
    {
        if(mIsWaitingPlayServices)
        {
            boolean isLoggedIn = false;

            if(mGooglePlayServices.isConnected())
            {
                Player playerInfo = mGooglePlayServices.driveAuth.player;

                if(playerInfo != null)
                {
                    isLoggedIn = playerInfo.getPlayerId() != null;
                }
            }

            if(isLoggedIn)
            {
                executePendingRequest();
            }
        }
    }

    /**
     * Uses the product title when details for the SKU are cached and falls back to the raw SKU
     * otherwise.
     */
    private void showPurchaseNotification(String skuID, boolean result)
    {
        String skuTitle = skuID;

        FeralBillingClientAPI.SkuDetails skuDetails = mProductDetails.get(skuID);
        if(skuDetails != null)
        {
            skuTitle = skuDetails.getTitle();
        }

        int notificationID = Utilities.generateId() + NOTIFICATION_ID_BASE;
        int stringTitleID = result ? R.string.RemoteResources_IAPNotificationCompletedTitle : R.string.RemoteResources_IAPNotificationFailedTitle;
        int stringContentID = result ? R.string.RemoteResources_IAPNotificationCompletedBody : R.string.RemoteResources_IAPNotificationFailedBody;

        String title = mActivity.getResources().getString(stringTitleID);
        String content = mActivity.getResources().getString(stringContentID);

        // Fills the {name} placeholder of the body string with the product title.
        content = content.replace("{name}", skuTitle);

        mActivity.sendNotification(title, content, notificationID);
    }

    /**
     * Reports result 1, which maps from response code 4 in getResultFromBillingResponse.
     */
    public void triggerPurchaseRequestCallback(final String skuID)
    {
        triggerPurchaseCompletedCallback(1, skuID);
    }

    /**
     * The SKU also keys the title lookup in showPurchaseNotification.
     * The progress bar stays up while any acknowledgement is still outstanding.
     */
    private void triggerPurchaseCompletedCallback(int result, final String skuID)
    {
        if(mPendingAcknowledgedList.isEmpty())
        {
            hideProgressBar();
        }

        // No notification for results 6, 4 and 3; result 0 means completed
        if((result != 6) &&
           (result != 4) &&
           (result != 3))
        {
            showPurchaseNotification(skuID, result == 0);
        }
        nativeRequestPurchaseCompleted(result, skuID);
    }

    /**
     * Ends the purchase in flight under the purchase monitor. It first cancels the purchase timer,
     * then looks up the purchase by token. A purchase whose state is not 0 is treated as pending:
     * it is handed to background polling and reported as 6, which shows no notification. In every
     * other case the result is 9. The purchase request is then dequeued, the current purchase
     * fields are cleared, and the queue is resumed.
     */
    public void onPendingPurchasesClose(String itemToken)
    {
        boolean isPending = false;

        synchronized(mPurchaseUpdateMutex)
        {
            if(mCurrentPurchaseTimer != null)
            {
                mCurrentPurchaseTimer.cancel();
                mCurrentPurchaseTimer = null;
            }

            // Without a purchase in flight only the timer is cancelled and nothing is reported.
            if(mCurrentPurchaseRequest != null)
            {
                FeralBillingClientAPI.Purchase currentPurchase = queryPurchaseItem(itemToken);

                if((currentPurchase != null) &&
                   (currentPurchase.getPurchaseState() != 0))
                {
                    isPending = true;

                    startBackgroundPurchasesUpdate(currentPurchase);
                }

                final int result = (isPending) ? 6 : 9;
                triggerPurchaseCompletedCallback(result, mCurrentPurchaseSKU);
                removePendingRequest(400, mCurrentPurchaseRequest);
                mCurrentPurchaseRequest = null;
                mCurrentPurchaseSKU = null;
                executePendingRequest();
            }
        }
    }

    // Maps a billing response code to the result code passed to the native side
    private int getResultFromBillingResponse(int responseCode)
    {
        // Response codes not listed below keep 9. Examples: 0 gives 0, 1 gives 3, 7 gives 4, and
        // both -2 and 5 give 7. A response of 3 also ends up as 9.
        int result = 9;

        switch(responseCode)
        {
            case 0:
            {
                result = 0;
                break;
            }
            case 1:
            {
                result = 3;
                break;
            }
            case 4:
            {
                result = 1;
                break;
            }
            case 7:
            {
                result = 4;
                break;
            }
            case 8:
            {
                result = 5;
                break;
            }
            case -2:
            case 5:
            {
                result = 7;
                break;
            }
            case -1:
            case 2:
            case 12:
            {
                result = 2;
                break;
            }
        }

        return result;
    }

    /**
     * Formats result.a in parentheses followed by result.c, for log lines.
     */
    private String getBillingResultDebugMsg(BillingResult result)
    {
        return "(" + result.a + ") " + result.c;
    }

    /**
     * Only the first SKU of a multi-SKU purchase is used. An empty list gives "", which matches no
     * product id.
     */
    private String getPurchaseSkuID(FeralBillingClientAPI.Purchase purchase)
    {
        ArrayList<String> skus = purchase.getSkus();

        if(!skus.isEmpty())
        {
            return skus.get(0);
        }

        return "";
    }

    /**
     * Queues an acknowledge request (500, unique) only for a known SKU whose purchase is still in
     * mPendingAcknowledgedList under this token, has the same first SKU and is not yet
     * acknowledged.
     */
    private void acknowledgePurchase(String skuID, String orderID)
    {
        FeralBillingClientAPI.Purchase purchase = mPendingAcknowledgedList.get(orderID);

        if (mProductIDs.contains(skuID) && (purchase != null) &&
            getPurchaseSkuID(purchase).equals(skuID) &&
            !purchase.isAcknowledged())
        {
            AcknowledgeTask request = new AcknowledgeTask(this, purchase, skuID, orderID);

            sendRequest(500, true, request, null);
        }
    }

    /**
     * Under the same checks as acknowledgePurchase, drops the purchase from the pending
     * acknowledge map and reports result 8 to native.
     */
    public void acknowledgePurchaseFailed(String skuID, String orderID)
    {
        FeralBillingClientAPI.Purchase purchase = mPendingAcknowledgedList.get(orderID);

        if (mProductIDs.contains(skuID) && (purchase != null) &&
            getPurchaseSkuID(purchase).equals(skuID) &&
            !purchase.isAcknowledged())
        {
            // Removing the entry first lets triggerPurchaseCompletedCallback hide the progress bar
            // when this was the last outstanding acknowledgement.
            mPendingAcknowledgedList.remove(orderID);
            triggerPurchaseCompletedCallback(8, skuID);
        }
    }

    /**
     * Only items in purchase state 1 are handled. Acknowledged ones are recorded in mPurchasedList
     * and forwarded. Unacknowledged ones are stored by token and sent once to native
     * acknowledgement, but not forwarded. If nothing is forwarded, including when purchases is
     * null, native receives false with no items.
     */
    private void processPurchaseItems(BillingResult result, List<FeralBillingClientAPI.Purchase> purchases, boolean isAnotherItemPurchasing)
    {
        int responseCode = result.a;


        if(purchases != null)
        {
            List<FeralBillingClientAPI.Purchase> filterPurchases = new ArrayList<>(purchases.size());
            // Codes 0 and 7 both count as success for the forwarded items, so an item reported as
            // already owned still reaches the game as completed.
            boolean completed = (responseCode == 0) || (responseCode == 7);

            for(FeralBillingClientAPI.Purchase item : purchases)
            {
                String orderID = item.getPurchaseToken();
                String skuID = getPurchaseSkuID(item);
                int purchaseState = item.getPurchaseState();
                boolean isAcknowledged = item.isAcknowledged();
                String orderId = item.getOrderId();

                String obfuscatedAccountIdentifier = null;

                if(item.getAccountIdentifiers() != null)
                {
                    obfuscatedAccountIdentifier = item.getAccountIdentifiers().obfuscatedAccountId;
                }

                if(purchaseState == 1)
                {
                    if(isAcknowledged)
                    {
                        mPurchasedList.add(item);
                        filterPurchases.add(item);
                    }
                    else if(!mPendingAcknowledgedList.containsKey(orderID))
                    {
                        // The token check means a purchase reported again before it is
                        // acknowledged does not trigger a second native acknowledgement.
                        mPendingAcknowledgedList.put(orderID, item);
                        nativeAcknowledgePurchase(item);
                    }
                }
            }

            if(!filterPurchases.isEmpty())
            {
                nativeProcessPurchaseItems(completed, filterPurchases.toArray(new FeralBillingClientAPI.Purchase[0]), isAnotherItemPurchasing);
                return;
            }
        }

        // Reached for a null list, and for lists where every item was pending, unacknowledged or
        // not in state 1.
        nativeProcessPurchaseItems(false, null, false);
    }

    /**
     * On success the cached details are replaced completely, not merged. Failure leaves the old
     * cache in place and sends null to native. Either way the product list request (type 100) is
     * dequeued and the queue resumed.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult result, List<FeralBillingClientAPI.SkuDetails> skuDetailsList)
    {
        boolean success = (result.a == 0) && (skuDetailsList != null);

        if(success)
        {
            mProductDetails.clear();

            for(FeralBillingClientAPI.SkuDetails details : skuDetailsList)
            {
                mProductDetails.put(details.getSku(), details);
            }
        }

        //Send to native side the produc details so that they have all the info available
        nativeProductDetails(success ? skuDetailsList.toArray(new FeralBillingClientAPI.SkuDetails[0]) : null);

        removePendingRequest(100, null);
        executePendingRequest();
    }

    /**
     * Queries the client's current purchases and returns the first one whose token matches. It
     * returns null when the query's result.a is not 0, the list is null or empty, or no token
     * matches.
     */
    public FeralBillingClientAPI.Purchase queryPurchaseItem(String itemToken)
    {
        final PurchaseResult result = mBillingClient.queryPurchases();
        final ArrayList<FeralBillingClientAPI.Purchase> purchases = result.purchases;

        FeralBillingClientAPI.Purchase found = null;

        if ((result.billingResult.a == 0) &&
            (purchases != null) &&
            !purchases.isEmpty())
        {
            for (FeralBillingClientAPI.Purchase item : purchases)
            {
                if (item.getPurchaseToken().equals(itemToken))
                {
                    found = item;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Hands the purchase to the task runner through NavigateRunnable mode 7.
     */
    private void startBackgroundPurchasesUpdate(final FeralBillingClientAPI.Purchase purchase)
    {
        mTaskRunner.execute(new NavigateRunnable(7, this, purchase));
    }

    /**
     * Adds the purchase to the polled list and starts the poll only if none is running, so later
     * purchases share a single poll. The first poll runs 5 seconds after scheduling and then every
     * 5 seconds after each run ends.
     */
    public void scheduleBackgroundPurchase(FeralBillingClientAPI.Purchase purchase)
    {
        mBgPendingPurchasesList.add(purchase);
        if(mBgPendingPurchasesTask == null)
        {
            UiRunnable task = new UiRunnable(this, 4);
            // If the runner has no executor, no poll is scheduled and the task field stays null,
            // so the next call tries again.
            ScheduledExecutorService executor = (ScheduledExecutorService) mTaskRunner.executor;
            mBgPendingPurchasesTask = (executor != null) ? executor.scheduleWithFixedDelay(task,
                                                                                          PENDING_BG_TIMER_REPEAT_SECOND, PENDING_BG_TIMER_REPEAT_SECOND, TimeUnit.SECONDS) : null;
        }
    }

    //
    // Native interface calls
    //
    public void refreshInAppProductsList()
    {
        // Non-unique, so at most one product list refresh waits in the queue at a time.
        sendRequest(100, false, new RefreshTask(this, 0), null);
    }

    public void refreshInAppPurchases()
    {
        // A purchases refresh with no cached product details also queues a product list refresh,
        // and the lower type key places it ahead in the queue's ordering.
        if(mProductDetails.isEmpty())
        {
            refreshInAppProductsList();
        }

        sendRequest(200, false, new RefreshTask(this, 1), null);
    }

    /**
     * An unknown SKU, including one in a different case from the stored lowercase ids, skips the
     * queue and runs StringPairTask mode 1 directly. The same task is the failure callback for the
     * queued consume request.
     */
    public void consumePurchase(final String skuID, final String purchaseToken)
    {
        StringPairTask callback = new StringPairTask(1, skuID, purchaseToken);

        if (mProductIDs.contains(skuID))
        {
            ConsumeTask request = new ConsumeTask(this, skuID, purchaseToken);
            sendRequest(300, true, request, callback);
        }
        else
        {
            mTaskRunner.execute(callback);
        }
    }

    /**
     * Queues ActionTask mode 1 on the task runner instead of disconnecting on the caller's thread.
     */
    public void disconnect()
    {
        mTaskRunner.execute(new ActionTask(this, 1));
    }

    /**
     * Searches only acknowledged purchases recorded by processPurchaseItems and returns the first
     * match's purchase time, or -1 when none has the product.
     */
    public long getPurchaseTime(String product)
    {
        long time = -1;
        for(FeralBillingClientAPI.Purchase purchase : mPurchasedList)
        {
            ArrayList<String> skus = purchase.getSkus();

            if(skus.contains(product))
            {
                time = purchase.getPurchaseTime();
                break;
            }
        }

        return time;
    }

    /**
     * Unknown items run the failure task directly. Known items queue a unique purchase request
     * (type 400), after a product list refresh when no details are cached.
     */
    public void requestPurchase(final String item)
    {
        NavigateRunnable onFail = new NavigateRunnable(6, this, item);

        if(mProductIDs.contains(item))
        {
            //An updated product list must be ready before attempting purchase
            if(mProductDetails.isEmpty())
            {
                refreshInAppProductsList();
            }

            BooleanCallable request = new PurchaseFlowTask(this, item);
            sendRequest(400, true, request, onFail);
        }
        else
        {
            mTaskRunner.execute(onFail);
        }
    }

    /**
     * Only the offline transition resumes the queue, and only when a request was waiting for Play
     * Services.
     */
    public void setPlayServicesOffline(boolean isOffline)
    {
        mIsPlayServicesOffline = isOffline;

        if(isOffline)
        {
            if(mIsWaitingPlayServices)
            {
                executePendingRequest();
            }
        }
    }

    /**
     * Polled on the task runner every 5 seconds: a purchase still pending stays listed, one that
     * is no longer pending leaves the list and goes through processPurchaseItems, and the poll
     * stops once the list is empty.
     */
    public void updateBackgroundPurchases()
    {
        // Iterates over a copy, so removing entries from mBgPendingPurchasesList inside the loop
        // does not disturb the iteration.
        for(FeralBillingClientAPI.Purchase pending : new ArrayList<>(mBgPendingPurchasesList))
        {
            FeralBillingClientAPI.Purchase current = queryPurchaseItem(pending.getPurchaseToken());

            if((current == null) || (current.getPurchaseState() != 2))
            {
                mBgPendingPurchasesList.remove(pending);

                if(current != null)
                {
                    // The result is built as code 0, and the flag tells native whether another
                    // purchase is still in flight.
                    processPurchaseItems(new BillingResult(0, ""), Collections.singletonList(current), mCurrentPurchaseRequest != null);
                }
            }
        }

        // Cancelling with false lets a poll that is already running finish.
        if(mBgPendingPurchasesList.isEmpty() && (mBgPendingPurchasesTask != null))
        {
            mBgPendingPurchasesTask.cancel(false);
            mBgPendingPurchasesTask = null;
        }
    }

    //
    // Accessors for the request tasks
    //
    public static ReadWriteLock getLock(FeralGoogleBillingServices s) { return s.mTasksMutex; }
    /**
     * These static accessors give request tasks direct access to internal fields, and the
     * collections returned are the live instances.
     */
    public static Object getPurchaseLock(FeralGoogleBillingServices s) { return s.mPurchaseUpdateMutex; }
    public static SortedMap<Integer, LinkedList<BooleanCallable>> getPendingTasks(FeralGoogleBillingServices s) { return s.mPendingRequests; }
    public static boolean isProcessing(FeralGoogleBillingServices s) { return s.mIsExecutingRequests; }
    public static void setProcessing(FeralGoogleBillingServices s, boolean processing) { s.mIsExecutingRequests = processing; }
    public static FeralGooglePlayServices getPlayServices(FeralGoogleBillingServices s) { return s.mGooglePlayServices; }
    public static void setPlayerMissing(FeralGoogleBillingServices s, boolean missing) { s.mIsWaitingPlayServices = missing; }
    public static boolean isSignInRequired(FeralGoogleBillingServices s) { return s.mIsWaitingPlayServices; }
    public static boolean isPlayServicesOffline(FeralGoogleBillingServices s) { return s.mIsPlayServicesOffline; }
    public static void setPlayerHash(FeralGoogleBillingServices s, String hash) { s.mObfuscatedAccountID = hash; }
    public static String getAccountId(FeralGoogleBillingServices s) { return s.mObfuscatedAccountID; }
    public static FeralGameActivity getActivity(FeralGoogleBillingServices s) { return s.mActivity; }
    public static BillingClientImpl getBillingManager(FeralGoogleBillingServices s) { return s.mBillingClient; }
    public static void startConnection(FeralGoogleBillingServices s) { s.connectBillingClient(); }
    public static List<String> getProductIds(FeralGoogleBillingServices s) { return s.mProductIDs; }
    public static Map<String, FeralBillingClientAPI.SkuDetails> getSkuDetailsMap(FeralGoogleBillingServices s) { return s.mProductDetails; }
    public static List<FeralBillingClientAPI.Purchase> getPurchasedList(FeralGoogleBillingServices s) { return s.mPurchasedList; }
    public static Map<String, FeralBillingClientAPI.Purchase> getPendingAcknowledged(FeralGoogleBillingServices s) { return s.mPendingAcknowledgedList; }
    /**
     * True while onPendingPurchasesClose has not yet cleared the purchase request.
     */
    public static boolean isPurchasePending(FeralGoogleBillingServices s) { return s.mCurrentPurchaseRequest != null; }
    public static BooleanCallable getPendingRequest(FeralGoogleBillingServices s) { return s.mCurrentPurchaseRequest; }
    public static void setPendingRequest(FeralGoogleBillingServices s, BooleanCallable request) { s.mCurrentPurchaseRequest = request; }
    public static String getPendingProductId(FeralGoogleBillingServices s) { return s.mCurrentPurchaseSKU; }
    public static void setPendingProductId(FeralGoogleBillingServices s, String sku) { s.mCurrentPurchaseSKU = sku; }
    public static Timer getPendingTimer(FeralGoogleBillingServices s) { return s.mCurrentPurchaseTimer; }
    public static void setPendingTimer(FeralGoogleBillingServices s, Timer timer) { s.mCurrentPurchaseTimer = timer; }
    public static void showMessage(FeralGoogleBillingServices s, int textID, DialogResultListener listener) { s.showProgressBar(textID, listener); }
    public static void dismissProgress(FeralGoogleBillingServices s) { s.hideProgressBar(); }
    public static String getBillingResultDebugMsg(FeralGoogleBillingServices s, BillingResult result) { return s.getBillingResultDebugMsg(result); }
    public static int toResultCode(FeralGoogleBillingServices s, int responseCode) { return s.getResultFromBillingResponse(responseCode); }
    public static void finishPurchase(FeralGoogleBillingServices s, int result, String sku) { s.triggerPurchaseCompletedCallback(result, sku); }
    /**
     * Exposes processPurchaseItems and its side effects on the purchased and pending acknowledge
     * collections.
     */
    public static void processPurchases(FeralGoogleBillingServices s, BillingResult result, List<FeralBillingClientAPI.Purchase> purchases, boolean isAnotherItemPurchasing) { s.processPurchaseItems(result, purchases, isAnotherItemPurchasing); }
    public static String getProductId(FeralGoogleBillingServices s, FeralBillingClientAPI.Purchase purchase) { return s.getPurchaseSkuID(purchase); }
    /**
     * Removal goes through removePendingRequest, so it is deferred onto the task runner.
     */
    public static void sendResponse(FeralGoogleBillingServices s, int req, BooleanCallable task) { s.removePendingRequest(req, task); }
    public static void finishOperation(FeralGoogleBillingServices s) { s.executePendingRequest(); }


}
