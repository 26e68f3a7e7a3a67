// Stand-in for the Google Play in-app billing helper: a local store that never takes payment
// unless a test approves the next purchase with approveNextPurchase().
package com.google.billing.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps purchases in a static list shared by every helper instead of talking to Google Play;
 * purchase and consume answers are posted to the main looper, so a Robolectric test sees them only
 * after idling it.
 */
public class IabHelper {
    private static final String TAG = "GooglePlay";

    /** The store account's owned purchases, shared by all helpers. Guarded by itself. */
    private static final List<Purchase> OWNED = new ArrayList<Purchase>();
    private static final AtomicBoolean APPROVE_NEXT = new AtomicBoolean(false);

    private final Context context;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
        Log.d(TAG, "IabHelper created, public key length "
                + (base64PublicKey == null ? 0 : base64PublicKey.length()));
    }

    /** Test hook: the next purchase flow (only) is paid. */
    public static void approveNextPurchase() {
        APPROVE_NEXT.set(true);
    }

    public void enableDebugLogging(boolean enable) {
        Log.d(TAG, "enableDebugLogging: " + enable);
    }

    /**
     * Reports success at once, on the caller's thread, without binding to any billing service.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        Log.d(TAG, "startSetup");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
        }
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String extraData) {
        Log.d(TAG, "launchPurchaseFlow sku=" + sku + " requestCode=" + requestCode + " extraData=" + extraData);
        // Read and cleared here, not when the answer runs, so one approval covers exactly one
        // flow; with no approval waiting, the answer is code 1.
        final boolean approved = APPROVE_NEXT.getAndSet(false);
        post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                Purchase purchase = null;
                if (approved) {
                    try {
                        purchase = makePurchase(sku, extraData);
                        synchronized (OWNED) {
                            OWNED.add(purchase);
                        }
                        result = new IabResult(0, "Success");
                    } catch (JSONException e) {
                        purchase = null;
                        result = new IabResult(6, "Could not make purchase: " + e);
                    }
                } else {
                    result = new IabResult(1, "User did not pay");
                }
                Log.d(TAG, "purchase answer: " + result + " purchase=" + purchase);
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, purchase);
                }
            }
        });
    }

    public Inventory queryInventory() {
        Log.d(TAG, "queryInventory");
        return new Inventory();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        Log.d(TAG, "consumeAsync " + purchase);
        post(new Runnable() {
            @Override
            public void run() {
                boolean removed = false;
                if (purchase != null && purchase.getToken() != null) {
                    synchronized (OWNED) {
                        for (Iterator<Purchase> it = OWNED.iterator(); it.hasNext(); ) {
                            if (purchase.getToken().equals(it.next().getToken())) {
                                it.remove();
                                removed = true;
                                break;
                            }
                        }
                    }
                }
                IabResult result = removed
                        ? new IabResult(0, "Successful consume")
                        : new IabResult(8, "Item not owned");
                Log.d(TAG, "consume answer: " + result);
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    public void dispose() {
        Log.d(TAG, "dispose");
    }

    static List<Purchase> ownedCopy() {
        synchronized (OWNED) {
            return new ArrayList<Purchase>(OWNED);
        }
    }

    private Purchase makePurchase(String sku, String extraData) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("orderId", "GPA." + UUID.randomUUID());
        o.put("packageName", context == null ? "" : context.getPackageName());
        o.put("productId", sku);
        o.put("purchaseTime", System.currentTimeMillis());
        o.put("purchaseState", 0);
        o.put("developerPayload", extraData == null ? "" : extraData);
        o.put("purchaseToken", UUID.randomUUID().toString());
        String json = o.toString();
        return new Purchase("inapp", json, sign(json));
    }

    /**
     * A Base64 SHA-256 digest of the JSON, not a key signature as Google Play gives.
     */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
