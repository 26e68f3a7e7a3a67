/*
 * Shows the server's FB login page in a web view and exposes a JavaScript bridge named Morefun.
 * The page calls FB_Login with a token; the bridge closes the dialog and passes the token to
 * ServerApi.fbLogin, and FbLoginCallback finishes the login. The back button goes to
 * WebBackListener, which reports a failure.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.dropbox.mfsdk.ServerApi;
import com.dropbox.mfsdk.log.DebugLog;
import com.dropbox.mfsdk.request.RemoteRequestUrl;

public class FacebookWebView extends FrameLayout {
	Context context;
	FloatDialog dialog;
	private FrameLayout container;
	private MFWebView webView;
	private Resources resources;
	private String packageName;
	public FacebookWebView(Context context, FloatDialog dialog) {
		super(context);
		this.dialog = dialog;
		this.context = context;
		init();
	}

	public void init() {
		resources = getContext().getResources();
		packageName = getContext().getPackageName();
		container = (FrameLayout) LayoutInflater.from(getContext()).inflate(
				resources
				.getIdentifier("mf_view_web", "layout", packageName), this);

		webView = new MFWebView(getContext());
		// Index 0 places the web view beneath the inflated layout's other children, so the back
		// button stays on top.
		container.addView(webView, 0);
		 
		container.findViewById(
				resources.getIdentifier("back", "id", packageName))
				.setOnClickListener(new WebBackListener(this));
		// Registered before loadUrl, so the Morefun object is present when the page's script runs.
		webView.addJavascriptInterface(new JsBridge(), "Morefun");
		String fbUrl = RemoteRequestUrl.JSFB();
		DebugLog.log("----"+fbUrl);
		webView.loadUrl(fbUrl);
	}

	class JsBridge {
		// lets the login callback reach the enclosing view
		final FacebookWebView outer = FacebookWebView.this;

		private JsBridge() {
		}

		@JavascriptInterface
		public void FB_Login(String username, String password, String token) {
			if (dialog != null) {
				dialog.dismiss();
			}
			ServerApi.fbLogin(token, new FbLoginCallback(this, username));
		}
	}
}
