/*
 * Configures the MFSdk singleton when the process starts. It turns statistics on and leaves chess
 * class, debug logging and navigation hiding off, then calls AppInit with this application and the
 * currency "USD".
 */
package com.go.SLGSanGuo;

import android.app.Application;

import com.dropbox.mfsdk.MFSdk;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		boolean isChessClass = false;
		boolean isStatistics = true;
		boolean isDebugLog = false;
		boolean isNeedHideNav = false;
		
		MFSdk.getInstance().setChessClass(isChessClass);
		MFSdk.getInstance().setStatistics(isStatistics);
		MFSdk.getInstance().setDebug(isDebugLog);
		MFSdk.getInstance().setIsNeedHideNav(isNeedHideNav);
		
		MFSdk.getInstance().AppInit(this, "USD");
	}

}
