// Stand-in for the Amazon in-app purchasing service: a local store that never takes payment
// unless a test approves the next purchase with approveNextPurchase().
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Purchase answers are posted to the main looper, so the registered listener hears them only once
 * that looper runs, and a purchase fails unless approveNextPurchase came first; Amazon's store
 * instead asks the user to pay.
 */
public final class PurchasingService {
    private static final String TAG = "Amazon";

    /**
     * This is always true here, whereas Amazon's SDK sets it by whether the app runs in sandbox
     * mode.
     */
    public static final boolean IS_SANDBOX_MODE = true;

    private static final UserData USER = new UserData("standin-amazon-user-1");
    private static final AtomicBoolean APPROVE_NEXT = new AtomicBoolean(false);
    private static final Map<String, FulfillmentResult> FULFILLMENTS =
            new ConcurrentHashMap<String, FulfillmentResult>();
    private static volatile PurchasingListener listener;

    private PurchasingService() {
    }

    /** Test hook: the next purchase (only) is paid. */
    public static void approveNextPurchase() {
        APPROVE_NEXT.set(true);
    }

    public static void registerListener(Context context, PurchasingListener l) {
        Log.d(TAG, "registerListener " + l);
        listener = l;
    }

    public static String purchase(final String sku) {
        final String requestId = UUID.randomUUID().toString();
        final boolean approved = APPROVE_NEXT.getAndSet(false);
        Log.d(TAG, "purchase sku=" + sku + " requestId=" + requestId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PurchaseResponse response = approved
                        ? new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.SUCCESSFUL,
                                new Receipt(UUID.randomUUID().toString(), sku), USER)
                        : new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED, null, USER);
                Log.d(TAG, "purchase answer: " + response.getRequestStatus() + " requestId=" + requestId);
                PurchasingListener l = listener;
                if (l != null) {
                    l.onPurchaseResponse(response);
                } else {
                    Log.w(TAG, "no listener registered; answer dropped");
                }
            }
        });
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Log.d(TAG, "notifyFulfillment receiptId=" + receiptId + " result=" + result);
        if (receiptId != null && result != null) {
            FULFILLMENTS.put(receiptId, result);
        }
    }

    /** Test hook: what the app told the store about this receipt, or null. */
    public static FulfillmentResult fulfillmentOf(String receiptId) {
        return receiptId == null ? null : FULFILLMENTS.get(receiptId);
    }
}
