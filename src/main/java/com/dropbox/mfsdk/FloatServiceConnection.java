/*
 * Binds the SDK to the floating-window service. On connect it takes the float view from the
 * service's binder and stores it on the SDK; on disconnect it clears that reference.
 */
package com.dropbox.mfsdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dropbox.mfsdk.floatwindow.FloatViewService;
import com.dropbox.mfsdk.log.DebugLog;

class FloatServiceConnection implements ServiceConnection {
    final MFSdk mfSdk;
    FloatServiceConnection(MFSdk mfSdk) {
        this.mfSdk = mfSdk;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        FloatViewService.FloatBinder binder = (FloatViewService.FloatBinder) service;
        mfSdk.floatView = binder.getFloatView();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mfSdk.floatView = null;
        DebugLog.log("--------------disconnect");
    }
}
