/*
 * Deprecated service that sets up Google Play billing when created and hands purchased items to
 * the server when it handles an intent. onHandleIntent does nothing unless setupDone is true, and
 * errors there are only printed. Each purchase is forwarded with a ConsumeNotifyCallback tied to
 * this service.
 */
package com.dropbox.mfsdk;

import android.app.IntentService;
import android.content.Intent;

import com.google.billing.v3.IabHelper;
import com.google.billing.v3.Inventory;
import com.google.billing.v3.Purchase;

import java.util.List;

@Deprecated
public class PollingService2 extends IntentService
{
    IabHelper iabHelper;

    boolean setupDone = false;

    IabHelper.OnConsumeFinishedListener consumeListener = new ConsumeListener(this);
    public PollingService2() {
        super("MF_PollingService");

    }
    @Override
    public void onCreate() {
        super.onCreate();

        setupIab();
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        if (setupDone) {
            try {
                consumeAllPurchases();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void setupIab() {
        iabHelper = new IabHelper(this, "");
        iabHelper.enableDebugLogging(true);
        iabHelper.startSetup(new IabSetupListener(this));
    }

    private void consumeAllPurchases() throws Exception {
        Inventory inv = iabHelper.queryInventory();
        List<Purchase> purchases = inv.getAllPurchases();

        // The list is read again from the same Inventory object after each pass, and the loop
        // repeats while it is non-empty.
        while (!purchases.isEmpty()) {
            for (Purchase p : purchases) {
                // Waits 30 s before each purchase, so a list of three takes at least 90 s per
                // pass.
                Thread.sleep(30 * 1000L);
                consumePurchase(p);
            }
            purchases = inv.getAllPurchases();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors while disposing are ignored, and the helper is cleared either way.
        if (iabHelper != null) {
            try {
                iabHelper.dispose();
            }catch(Exception e){}
        }
        iabHelper = null;
    }

    public void consumePurchase(Purchase purchase) {
        // Only purchase state 0, which marks a completed purchase, is sent to the server; other
        // states are skipped.
        if (purchase.getPurchaseState() == 0) {//成功购买的,提交服务器
            ServerApi.gpNotifyHandled(
                    purchase.getOriginalJson(),
                    purchase.getSignature(),
                    purchase.getDeveloperPayload(),
                    new ConsumeNotifyCallback(this, purchase)
           );
        }
    }
}
