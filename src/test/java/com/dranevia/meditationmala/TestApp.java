package com.dranevia.meditationmala;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceManager;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app for tests as the launcher does. */
public final class TestApp {
    private TestApp() {
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * No first-run tour over the screen, and no looping music: Robolectric's looping
     * player never lets idleFor return.
     */
    public static void noTourNoMusic() {
        prefs().edit().putBoolean("CAN_SHOW_SHOWCASE_MALA", false).putBoolean("CHANT_MUSIC_ON", false).commit();
    }

    /** startMain, then runs what the start posted. */
    public static MainActivity startMainIdle() {
        MainActivity main = startMain();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Starts the main screen alone, with URL_MAIN on a closed local port. */
    public static MainActivity startMain() {
        prefs().edit().putString("URL_MAIN", "http://127.0.0.1:1").commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Points URL_MAIN at the local config server, then runs the splash and the main screen. */
    public static MainActivity startFromLauncher(int serverPort) throws InterruptedException {
        prefs().edit().putString("URL_MAIN", "http://127.0.0.1:" + serverPort).commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int i = 0; i < 100 && prefs().getString("IN_HOUSE_ADS_DATA", null) == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return main;
    }

    /**
     * A finger down on the view's centre and, 50 ms later, up, sent to the window's root as the
     * touch screen sends them, so hit-testing picks the view; then waits the given time.
     */
    public static void touch(Activity a, int id, long waitAfter) {
        View root = a.getWindow().getDecorView();
        View target = a.findViewById(id);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(waitAfter));
    }
}
