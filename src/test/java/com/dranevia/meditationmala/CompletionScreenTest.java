/*
 * Drives the completion screen under Robolectric. Each test seeds saved preferences and the static
 * target count, opens the screen with open(), then moves the main looper's clock and clicks views
 * to check what they show and start. The promo preferences decide between a promo list and a share
 * row, and the target count decides whether an in-app review is asked for. The clock moves only
 * when a test idles the looper, so the confetti and review timings can be pinned to the
 * millisecond.
 */
package com.dranevia.meditationmala;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import java.time.Duration;

import nl.dionsegijn.konfetti.KonfettiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.analytics.CountState;

/** The completion screen. */
@RunWith(RobolectricTestRunner.class)
public class CompletionScreenTest {
    @Before
    public void reset() {
        // The count is a static field that keeps its value between tests unless reset, so each
        // test starts from 0 and sets its own count where it matters.
        CountState.targetCount = 0;
    }

    /**
     * Created and resumed but not yet shown: once shown, Robolectric plays the Lottie animation to its
     * end in one go and moves the clock past the screen's delayed tasks.
     */
    private static ActivityController<CompleteActivity> open() {
        return Robolectric.buildActivity(CompleteActivity.class).create().start().resume();
    }

    @Test
    public void confettiAfter600msAnimationAndShareWithoutPromos() {
        // Promos are switched off and their data is an empty JSON object, so the screen shows its
        // share row instead of the promo list.
        TestApp.prefs().edit().putString("ENABLE_IN_HOUSE_ADS", "N")
                .putString("IN_HOUSE_ADS_DATA", "{}").commit();
        ActivityController<CompleteActivity> screen = open();
        CompleteActivity done = screen.get();
        KonfettiView confetti = done.findViewById(R.id.viewKonfetti);
        // Confetti starts exactly 600 ms after opening: at 599 ms it is not active, and one more
        // millisecond starts a single particle system.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(599));
        assertFalse(confetti.isActive());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, confetti.getActiveSystems().size());

        LottieAnimationView animation = done.findViewById(R.id.animationView);
        // Progress stays at 0 while the screen is only resumed; only visible() moves it.
        assertEquals(0f, animation.getProgress(), 0f);
        screen.visible();
        assertTrue(animation.getProgress() > 0.5f);

        assertEquals(View.GONE, done.findViewById(R.id.related).getVisibility());
        View share = done.findViewById(R.id.share_layout);
        assertEquals(View.VISIBLE, share.getVisibility());
        // The share click starts an ACTION_SEND whose text is the app's promo URL string resource.
        share.performClick();
        Intent sent = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(done.getString(R.string.app_promo_url), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void promoListReplacesShareAndDoAgainGoesBack() {
        // Promos are on with one list entry, so the screen shows the promo block titled Beads,
        // hides the share row, and its adapter holds exactly that entry.
        TestApp.prefs().edit().putString("ENABLE_IN_HOUSE_ADS", "Y").putString("IN_HOUSE_ADS_DATA",
                "{\"rudraCTitle\":\"Beads\",\"rudraCSubTitle\":\"Malas\",\"rudraCImage\":\"\",\"rudraList\":[{"
                        + "\"rudraTitle\":\"Mala\",\"originalPrice\":\"9\",\"offerPrice\":\"5\",\"isShowPrice\":\"Y\","
                        + "\"rudraInfo\":\"Japamala\",\"rudraImage\":\"\",\"action\":{\"actionType\":\"URL\",\"data\":\"x\"}}]}")
                .commit();
        CompleteActivity done = open().get();
        assertEquals(View.VISIBLE, done.findViewById(R.id.related).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.share_layout).getVisibility());
        assertEquals("Beads", ((TextView) done.findViewById(R.id.rudra_common_title)).getText().toString());
        RecyclerView list = done.findViewById(R.id.related_rudra_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());

        // dotext finishes the screen, as restartbtn does in the test below.
        done.findViewById(R.id.dotext).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void promoTextThatIsNotJsonShowsShare() {
        // Promos are enabled but the stored data is not JSON, so the screen falls back to the
        // share row as if promos were off.
        TestApp.prefs().edit().putString("ENABLE_IN_HOUSE_ADS", "Y").putString("IN_HOUSE_ADS_DATA", "offline").commit();
        CompleteActivity done = open().get();
        assertEquals(View.GONE, done.findViewById(R.id.related).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.share_layout).getVisibility());
    }

    @Test
    public void restartButtonGoesBack() {
        CompleteActivity done = open().get();
        done.findViewById(R.id.restartbtn).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void reviewIsRequestedOneSecondAfterAFullMalaOnly() {
        // 107 beads is one short of a full round of 108, and after a second no request has been
        // logged.
        CountState.targetCount = 107;
        open();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(reviewRequested());

        CountState.targetCount = 108;
        // The first screen stays open through this part, so its silence over the next 999 ms is
        // checked too; the full round's request appears exactly at 1000 ms.
        CompleteActivity fullRound = open().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(reviewRequested());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(reviewRequested());
        // Robolectric has no Play Store: the request fails quietly and no dialog opens.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(fullRound).getNextStartedActivity());
    }

    private static boolean reviewRequested() {
        // Detects the request through Play Core's logs under the PlayCore tag; the logs of every
        // screen opened in the test are searched together.
        return ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("requestInAppReview"));
    }
}
