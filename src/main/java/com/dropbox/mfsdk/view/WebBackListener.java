/*
 * Handles the back button of the FB web page. It closes the dialog, stores status "fail" in the
 * "info" preferences, and reports a failure to the SDK listener with the JSON {"status":"fail"}.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.dropbox.mfsdk.MFSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fb页面返回按钮监听器
 */
class WebBackListener implements View.OnClickListener {
	final FacebookWebView facebookWebView;

	WebBackListener(FacebookWebView facebookWebView) {
		this.facebookWebView = facebookWebView;
	}

	@Override
	public void onClick(View v) {
		if (facebookWebView.dialog != null) {
			facebookWebView.dialog.dismiss();
		}
		
		SharedPreferences prefs = MFSdk.mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
		// commit writes synchronously, so the status is stored before the listener is called.
		prefs.edit().putString("status", "fail").commit();
		
		JSONObject jsonObject = new JSONObject(); 
		try {
			jsonObject.put("status", "fail");
			
			String result = jsonObject.toString(); 
			MFSdk.mfContext.listener.onFaild(2, 106, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

 
}
