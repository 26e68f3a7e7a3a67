/*
 * Background worker that polls the cached Google Play purchases under "GP_Purchases" every 3
 * seconds. Each purchase is sent to the server for verification, or reported as a timeout once it
 * is more than an hour old. The loop ends on the first pass that finds no loaded list or an empty
 * list. After that, only a new start of the service polls again.
 */
package com.dropbox.mfsdk;

import android.app.IntentService;
import android.content.Intent;

import com.dropbox.mfsdk.cache.PurchaseCache;
import com.dropbox.mfsdk.log.DebugLog;
import com.google.billing.v3.Purchase;

import java.util.Date;

public class PollingService extends IntentService
{
    PurchaseCache purchaseCache;
    int pollCount = 0;

    public PollingService() {
        super("MF_PollingService");

    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        while(true) {
            // If the cache entry is absent, the list loaded on an earlier pass is kept and used
            // again.
            if(GlobalConfig.cache != null && GlobalConfig.cache.get("GP_Purchases") != null){
                purchaseCache = (PurchaseCache)GlobalConfig.cache.get("GP_Purchases");
            }
            if (purchaseCache != null && !purchaseCache.purchases.isEmpty()) {
                for (Purchase p : purchaseCache.purchases) {
                    DebugLog.log(p.toString());
                    // A purchase is verified only within one hour (3,600,000 ms); for example, one
                    // made 61 minutes ago is reported as a timeout.
                    if (p.occured_time + 60 * 60 * 1000L < (new Date()).getTime()) {//超过60分钟统计，不再验证
                        notifyPurchaseTimeout(p);
                    } else {
                        this.verifyPurchase(p);
                    }
                }
            } else {
                break;
            }

            try {
                // Waits 3 s between passes; an interrupt only ends the wait early.
                Thread.sleep(3000L);
            }catch(Exception e){}

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void verifyPurchase(Purchase p) {
        ServerApi.gpNotifyHandled(
                p.getOriginalJson(),
                p.getSignature(),
                p.getDeveloperPayload(),
                new GooglePurchaseNotifyCallback(this, p)
        );
    }

    private void notifyPurchaseTimeout(Purchase p) {
        ServerApi.logPayError(p.getOriginalJson(),
                p.getSignature(),
                p.getDeveloperPayload(),
                p.occured_time,
                "GPNotify Time out",
                new LogUploadCallback(this, p)
        );
    }
}
