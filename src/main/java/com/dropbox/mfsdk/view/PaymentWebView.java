/*
 * Builds the payment screen inside a FloatDialog. It inflates the mf_view_web layout by name at
 * runtime, places an MFWebView under the layout's other children, wires the back button to
 * CloseClickListener and loads the payment URL. Pages call back into Java through a JsBridge
 * exposed as "Morefun". The bridge can report success and close the dialog, hand off to
 * GPBridgeActivity with the sku, or start an Amazon in-app purchase.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.amazon.device.iap.PurchasingService;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.amazon.AmazonProducts;
import com.dropbox.mfsdk.google.GPBridgeActivity;

public class PaymentWebView extends FrameLayout {

    private Context context;
    private Resources resources;
    private String url, packageName, sku;
    private MFWebView webView;
    /**
     * Package-visible so that CloseClickListener can dismiss it.
     */
    FloatDialog dialog;
    private FrameLayout container;

    public PaymentWebView(Context context, FloatDialog dialog, String url, String sku) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        this.url = url;
        this.sku = sku;
        init();
    }

    public void init() {
        resources = getContext().getResources();
        packageName = getContext().getPackageName();
        // Inflating with this view as root attaches the layout and returns the root, so container
        // is this PaymentWebView itself.
        container = (FrameLayout) LayoutInflater.from(getContext()).inflate(resources.getIdentifier("mf_view_web", "layout", packageName), this);
        webView = new MFWebView(getContext());
        // Index 0 draws the web view beneath the layout's own children, which keeps the back
        // button on top.
        container.addView(webView, 0);

        container.findViewById(resources.getIdentifier("back", "id", packageName)).setOnClickListener(new CloseClickListener(PaymentWebView.this));

        // Registered before loadUrl so that the first page loaded can already call window.Morefun.
        webView.addJavascriptInterface(new JsBridge(), "Morefun");
        webView.loadUrl(url);

    }

    private class JsBridge {
        @JavascriptInterface
        public void onClose(String json) {
            MFSdk.mfContext.listener.onSuccess(3, "success");
            dialog.dismiss();
        }

        @JavascriptInterface
        public void onCallGooglePay(String ggproductinfo) {
            Intent intent = new Intent(context, GPBridgeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The sku comes from the constructor, while the page supplies only the extraData text.
            intent.putExtra("sku", sku);
            intent.putExtra("extraData", ggproductinfo);
            context.startActivity(intent);
            dialog.dismiss();
        }

        @JavascriptInterface
        public void onCallAmazonPay(String json) {
            // The page's json is ignored, and the product is always AmazonProducts.productId. The
            // purchase outcome is delivered through PurchasingService's listener, not here.
            String requestId = PurchasingService.purchase(AmazonProducts.productId);
            Log.d("Amazon", "onBuyOrangeClick: requestId (" + requestId + ")");
        }
    }
}
