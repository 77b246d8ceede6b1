package app.ui;

import android.os.Handler;

import com.dranevia.meditationmala.MainActivity;

/*
 * Shows the showcase, then clears all pending callbacks of the activity's handler.
 */
public final class ClearHandlerTask implements Runnable {

    public final MainActivity activity;

    public ClearHandlerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Clearing with a null token drops every pending callback and message on this handler.
        MainActivity.showShowcase(activity);
        Handler handler = activity.showcaseHandler;
        handler.removeCallbacksAndMessages(null);
    }
}
