/*
 * After the server creates a payment order, builds a signed pay-center URL for that order and
 * shows it in a full-screen payment web view inside the shared SDK dialog.
 */
package com.dropbox.mfsdk;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dropbox.mfsdk.bean.PayOrder;
import com.dropbox.mfsdk.http.Callback;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.PreferenceStore;
import com.dropbox.mfsdk.view.PaymentWebView;

import java.util.HashMap;
import java.util.Map;

class PayPageCallback extends Callback<PayOrder> {
    final MFSdk mfSdk;
    final Context context;
    final String productId;
    final String extInfo;

    PayPageCallback(MFSdk mfSdk, Context context, String productId, String extInfo) {
        this.mfSdk = mfSdk;
        this.context = context;
        this.productId = productId;
        this.extInfo = extInfo;
    }

    @Override
    public void onSuccess(PayOrder data) {
                // The token saved at login is read from preferences. The signature covers these
                // eight fields, and the query string below repeats the same values, so any field
                // added here must also be appended to the URL with the same value.
                String token = PreferenceStore.getInstance(context).getString("token");
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_id", MFSdk.mfContext.appId);
                params.put("uuid", GlobalConfig.uuid);
                params.put("order_id", data.id);
                params.put("product_id", productId);
                params.put("tag", "1");
                params.put("token", token);
                params.put("extInfo", extInfo);
                params.put("device_type", GlobalConfig.deviceType);

                String signature = Crypto.sign(params);
                // The signature is appended last, after the same eight values that were signed;
                // tag is always 1.
                final String payUrl = RemoteRequestUrl.PayCenter()+
                        "?app_id="+ MFSdk.mfContext.appId+
                        "&uuid="+GlobalConfig.uuid+
                        "&order_id="+data.id+
                        "&product_id="+productId+
                        "&tag=1"+ "&token="+token+
                        "&extInfo="+extInfo+
                        "&device_type="+GlobalConfig.deviceType+
                        "&signature="+signature;

                final PaymentWebView paymentWebView = new PaymentWebView(context, MFSdk.dialog, payUrl, productId);
                // The dialog window is made full-screen, with no decor padding and match-parent
                // size, before the web view is shown, so the page fills the screen.
                Window window = MFSdk.dialog.getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                View v = window.getDecorView();
                v.setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                MFSdk.dialog.showView(paymentWebView);
    }

    @Override
    public void onFailure(int code, String message) {

    }
}
