/*
 * Sets up a WebView with JavaScript, zoom, DOM storage, an 8 MB application cache in the app cache
 * directory, and support for multiple windows, then attaches two clients. PageClient ties page
 * loading to the SDK-wide MFSdk.mProgressDialog and records viewed notice IDs through DataManager.
 * It also sends sms links and one payment host to outside activities. ChromeClient drives the same
 * progress dialog from load progress and hosts popup windows as nested MFWebView instances added
 * inside the opener. MFSdk.mProgressDialog and MFSdk.mContext must be set before an instance is
 * created or loads a page, because both clients and the field initializer use them directly.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dropbox.mfsdk.MFSdk;

public class MFWebView extends WebView {
    
    /**
     * Runs before the constructor body on every new instance, popups included, so MFSdk.mContext
     * must already be available.
     */
    com.dropbox.mfsdk.data.DataManager dataManager = com.dropbox.mfsdk.data.DataManager.getInstance(MFSdk.mContext);
    
    public MFWebView(Context context) {
        super(context);
        initSettings();
    }
    
    private void initSettings() {
        setInitialScale(100);
        setWebChromeClient(new ChromeClient());
        setWebViewClient(new PageClient());
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportZoom(true);
        getSettings().setUseWideViewPort(true);
        // Together with automatic window opening, this routes window.open calls to
        // ChromeClient.onCreateWindow instead of loading them in this view.
        getSettings().setSupportMultipleWindows(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setLightTouchEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes is the limit for the application cache.
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCacheDir = this.getContext().getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(appCacheDir);
        
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
    }
    
    public class PageClient extends WebViewClient {
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!MFSdk.mProgressDialog.isShowing()) {
                MFSdk.mProgressDialog.show();
                
            }
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            // Clears any block on network images so they can load once the page has finished.
            getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
            
            if (MFSdk.mProgressDialog.isShowing()) {
                MFSdk.mProgressDialog.dismiss();
            }
            
            // Both substrings must be present. The text after the first "noticeID=" becomes the
            // stored ID, so ".../notice/detail?noticeID=42&x=1" stores "42&x=1".
            if(url.contains("notice/detail") && url.contains("noticeID=")){
                String[] parts = url.split("noticeID=");
                Object[] values = {
                        parts[1]
                };
                // Runs on every finished load of a matching URL, so reloading the same notice
                // calls insert again with the same ID.
                dataManager.insert("notice", new String[] { "noticeId" }, values);
            }
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself, and false lets it load
            // as normal.
            boolean isConsumed = false;
            // Matches any URL starting with "sms", such as sms: or smsto:. Intent.setData clears
            // the type set just before it, so only the URI is used to resolve the activity.
            if (url.startsWith("sms")) {
                isConsumed = true;
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.setData(Uri.parse(url));
                // NEW_TASK is needed because the view's context may not be an Activity.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(sendIntent);
            } else if (url.startsWith("https://web-pay.line.me")) {
                isConsumed = true;
                Intent lineIntent = new Intent(Intent.ACTION_VIEW);
                lineIntent.setData(Uri.parse(url));
                lineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(lineIntent);
            }
            
            return isConsumed;
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // the default implementation cancels the load
            super.onReceivedSslError(view, handler, error);
        }
        
    }
    
    public class ChromeClient extends WebChromeClient {
        
        public WebView popup = null;
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the dialog is dismissed unconditionally, and any lower value shows it if it
            // is hidden. A load reporting 10, 50 and then 100 therefore shows the dialog once and
            // dismisses it once.
            if (newProgress == 100) {
                MFSdk.mProgressDialog.dismiss();
            } else if (!MFSdk.mProgressDialog.isShowing()) {
                MFSdk.mProgressDialog.show();
            }
            super.onProgressChanged(view, newProgress);
        }
        
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            
            // Only one popup reference is kept, so a second window replaces it and onCloseWindow
            // removes just the latest one.
            popup = new MFWebView(MFWebView.this.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            view.addView(popup, params);
            ((WebViewTransport) resultMsg.obj).setWebView(popup);
            resultMsg.sendToTarget();
            
            return true;
        }
        
        @Override
        public void onCloseWindow(WebView view) {
            // Hides the tracked popup, detaches it from the given view, and then makes sure the
            // progress dialog is gone.
            if (popup != null) {
                popup.setVisibility(View.GONE);
                view.removeView(popup);
            }
            
            if (MFSdk.mProgressDialog != null) {
                MFSdk.mProgressDialog.dismiss();
            }
        }
        
    }
    
}
