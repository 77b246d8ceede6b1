/*
 * Shows the splash layout and, after three seconds, opens MainActivity, forwarding the
 * isNotification extra and then finishing itself. onCreate posts launchRunnable on a main-thread
 * Handler. launchMain builds the forwarded intent. Because onPause finishes the activity and
 * onDestroy removes the pending runnable, leaving the splash before the delay ends means
 * MainActivity is never started from here.
 */
package com.dranevia.meditationmala;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashActivity extends AppCompatActivity {
    /**
     * Runs after the delay; the isFinishing check skips the launch once the activity is already
     * finishing, for example after onPause.
     */
    public final Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            if (!SplashActivity.this.isFinishing()) {
                SplashActivity.launchMain(SplashActivity.this);
            }

        }
    };
    /**
     * Created in onCreate on the main thread and reused in onDestroy to cancel the pending launch.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.splash_video_layout);
        this.handler = new Handler();
        Handler currentHandler = this.handler;
        if (currentHandler == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
        }

        // With a 3000 ms delay the splash stays visible for three seconds unless it is paused
        // first.
        currentHandler.postDelayed(this.launchRunnable, 3000L);
    }

    @Override
    public void onDestroy() {
        Log.e("android-->", "onDestroy");
        if (this.handler != null) {
            Handler currentHandler = this.handler;
            if (currentHandler == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }

            // Without this, launchMain could still start MainActivity after this activity is gone.
            currentHandler.removeCallbacks(this.launchRunnable);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("android-->", "onPause");
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("android-->", "onResume");
    }

    public static final void launchMain(SplashActivity activity) {
        if (activity == null) {
            throw null;
        }

        // This default is used when the intent carries no extras at all.
        String isNotification = "N";

        try {
            if (activity.getIntent() != null) {
                Intent intent = activity.getIntent();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
                if (intent.getExtras() != null) {
                    // If extras exist but lack this key, the null result reaches throwNpe below,
                    // and the catch turns it back into "N".
                    isNotification = activity.getIntent().getStringExtra("isNotification");
                    if (isNotification == null) {
                        kotlin.jvm.internal.Intrinsics.throwNpe();}
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable extra falls back to "N".
            isNotification = "N";
        }

        Intent mainIntent = new Intent(activity, MainActivity.class);
        // The flag is forwarded unchanged: "Y" from the reminder's tap intent, "N" for a normal
        // launch.
        mainIntent.putExtra("isNotification", isNotification);
        activity.startActivity(mainIntent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing keeps the splash off the back stack, so Back from MainActivity does not return
        // here.
        activity.finish();
    }
}
