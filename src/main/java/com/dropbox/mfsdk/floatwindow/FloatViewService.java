/*
 * Clients bind, take the service from FloatBinder.getFloatView, and call showFloat or hideFloat.
 * The button is built once in onCreate and is then added to or removed from the window manager. A
 * tap opens RemoteRequestUrl.User_Center, which FloatInfoResponseListener fills from the server.
 */
package com.dropbox.mfsdk.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dropbox.mfsdk.request.RemoteRequestUrl;

/**
 * The SDK's floating button over the app; a tap opens the user centre in the browser.
 */
public class FloatViewService extends Service implements View.OnClickListener {
    private final FloatBinder binder = new FloatBinder();
    private WindowManager windowManager;
    private ImageView button;

    public class FloatBinder extends Binder {
        public FloatViewService getFloatView() {
            return FloatViewService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        button = new ImageView(this);
        // Looked up by name, so the drawable mf_float comes from the host app's resources.
        button.setImageResource(getResources().getIdentifier("mf_float", "drawable", getPackageName()));
        button.setOnClickListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void showFloat() {
        // No parent means the button is in no window. Adding an attached view again would throw,
        // so repeated calls do nothing.
        if (button.getParent() == null) {
            // TYPE_APPLICATION_OVERLAY is the overlay type from API 26 onward and TYPE_PHONE
            // before it. FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            windowManager.addView(button, params);
        }
    }

    public void hideFloat() {
        if (button.getParent() != null) {
            windowManager.removeView(button);
        }
    }

    @Override
    public void onClick(View v) {
        // Until the links are loaded, or if the server sent none, a tap does nothing.
        if (RemoteRequestUrl.User_Center != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RemoteRequestUrl.User_Center));
            // Required because the activity is started from a service, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        hideFloat();
        super.onDestroy();
    }
}
