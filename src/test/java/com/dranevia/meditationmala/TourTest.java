/*
 * Checks the showcase overlays that MainActivity adds to its decor view: the four-step first-run
 * tour, and the swipe hint that flings bring up. overlay finds an overlay by its class-name prefix
 * among the decor's children. touch sends a down, move and up, 20 ms apart, either to the window
 * (target null) or straight to a view, then idles the looper. A still tap through the window
 * advances or dismisses the overlay.
 */
package com.dranevia.meditationmala;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.analytics.CountState;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 17 (first-run tour) and 6 (swipes): the showcase overlays on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

    /** The showcase overlay on the activity's decor view, or null. */
    private static ViewGroup overlay(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Any direct child whose class name starts with this prefix counts, and the first one
            // found is returned.
            if (decor.getChildAt(i).getClass().getName().startsWith("app.ui.showcase.Showcase")) {
                return (ViewGroup) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static String overlayText(MainActivity main) {
        ViewGroup overlay = overlay(main);
        assertNotNull("no showcase shown", overlay);
        // The message is read from the overlay's first child, which must be a TextView or the cast
        // fails.
        return ((TextView) overlay.getChildAt(0)).getText().toString();
    }

    /** A finger goes down and up from y0 to y1 over 40 ms, through the window. */
    private static void touch(MainActivity main, View target, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        // The move goes to the midpoint: y0 100 and y1 400 give 100, 250, 400, while equal values
        // give a tap with no movement.
        float[] ys = {y0, (y0 + y1) / 2, y1};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // x stays at 150, and the three events are stamped t, t + 20 and t + 40.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], 150, ys[i], 0);
            if (target == null) {
                main.dispatchTouchEvent(e);
            } else {
                target.dispatchTouchEvent(e);
            }
            e.recycle();
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void firstStartRunsTheTourOnceThroughItsFourTargets() {
        // With the music on, idling past ~4 s never returns (ShadowMediaPlayer playback events).
        TestApp.prefs().edit().putBoolean("CHANT_MUSIC_ON", false).commit();
        MainActivity main = TestApp.startMain();
        assertNull(overlay(main));
        // No overlay exists right after start; the tour shows up within 1.5 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));

        int[] texts = {R.string.tap_restart_count, R.string.tap_dnd, R.string.tap_setting, R.string.swipe_updown};
        int[] targets = {R.id.restart_showcase_view, R.id.dnd_showcase_view, R.id.setting_showcase_view};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(main.getString(texts[i]), overlayText(main));
            // Each tap advances the tour. After each of the first three steps, that step's target
            // view is GONE; the fourth step, the swipe hint, has no target.
            touch(main, null, 200, 200);
            if (i < targets.length) {
                assertEquals(View.GONE, main.findViewById(targets[i]).getVisibility());
            }
        }
        assertNull(overlay(main));
        // Finishing the tour stores false, so a fresh start shows nothing even after 2 s.
        assertFalse(TestApp.prefs().getBoolean("CAN_SHOW_SHOWCASE_MALA", true));

        MainActivity later = TestApp.startMain();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(overlay(later));
    }

    @Test
    public void flingsResetTheListOrShowTheSwipeHintEveryThirdTime() {
        TestApp.prefs().edit().putBoolean("CAN_SHOW_SHOWCASE_MALA", false).commit();
        // The static count is reset so the label check below starts from zero.
        CountState.count = 0;
        MainActivity main = TestApp.startMain();
        View screen = main.findViewById(R.id.overlay);
        TextView count = main.findViewById(R.id.count);

        // down: resetList, which ends by counting a bead
        touch(main, screen, 100, 400);
        // A downward fling from 100 to 400 resets the list and counts one bead, so the label reads
        // "1".
        assertEquals("1", count.getText().toString());

        // The first two upward flings show nothing. The third shows the swipe hint and leaves
        // CountState.count at 0 while the label still reads "1".
        for (int i = 0; i < 2; i++) {
            touch(main, screen, 400, 100);
            assertNull(overlay(main));
        }
        touch(main, screen, 400, 100);
        assertEquals(main.getString(R.string.swipe_updown), overlayText(main));
        assertEquals(0, CountState.count);
        assertEquals("1", count.getText().toString());

        // A still tap through the window dismisses the hint.
        touch(main, null, 200, 200);
        assertNull(overlay(main));
    }
}
