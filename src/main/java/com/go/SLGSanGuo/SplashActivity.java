/*
 * run is both the first step, called from onCreate, and the Handler callback posted every 2000 ms.
 * Each call advances the shown counter and loads the next drawable until the count from
 * UnityPlayerNativeActivity.getExtraSplash is reached, then finishes with a fade.
 */
package com.go.SLGSanGuo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

/**
 * The extra splash: shows Extra_Splash screens (drawables extra_splash_1, _2, ...) for two seconds
 * each, then returns to the game.
 */
public class SplashActivity extends Activity implements Runnable {
    private final Handler handler = new Handler();
    private ImageView image;
    private int shown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(image);
        run();
    }

    @Override
    public void run() {
        // Example: a count of 1 shows extra_splash_1 at onCreate and finishes on the next tick,
        // two seconds later. A count of 0 finishes at once.
        if (shown < UnityPlayerNativeActivity.getExtraSplash()) {
            shown++;
            image.setImageResource(getResources().getIdentifier("extra_splash_" + shown, "drawable", getPackageName()));
            handler.postDelayed(this, 2000);
        } else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes a pending tick so it can't run after the activity is destroyed.
        handler.removeCallbacks(this);
        super.onDestroy();
    }
}
