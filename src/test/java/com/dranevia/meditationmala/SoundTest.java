/*
 * Robolectric tests of the main screen's media players. A create listener collects every
 * MediaPlayer the app builds, in order, so each test reads the newest one through its shadow. The
 * first test drives the background music with the sound switch and the spinner, and follows that
 * player through the activity's pause and resume. The second test completes a mala with one tap
 * and checks that the tick's player ends once playback finishes. Music is switched off in prefs
 * before each start, so no player exists until the test asks for one.
 */
package com.dranevia.meditationmala;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 14 (background sound) and 3 (the tick when a mala completes). */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    /**
     * Kept in creation order by the listener, which is what last() relies on: after a spinner
     * change the test reads the newly created player, not the ended one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void collectPlayers() {
        // Registered before each test so that players created inside startMain are caught too;
        // JUnit makes a new test instance per test, so the list starts empty.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private MediaPlayer last() {
        // Throws IndexOutOfBoundsException if nothing was created yet, for example when a tap
        // produced no player.
        return players.get(players.size() - 1);
    }

    @Test
    public void switchAndSpinnerDriveTheMusicWhichFollowsTheActivity() {
        TestApp.prefs().edit().putBoolean("CHANT_MUSIC_ON", false).commit();
        MainActivity main = TestApp.startMain();
        Spinner spinner = main.findViewById(R.id.spinner);
        SwitchCompat sound = main.findViewById(R.id.switch_key);
        // The spinner position is set while the switch is off, so the selection alone must not
        // create a player; idle runs whatever the selection posted before the emptiness check.
        spinner.setSelection(2);
        shadowOf(getMainLooper()).idle();
        assertTrue(players.isEmpty());

        sound.performClick();
        MediaPlayer music = last();
        // Turning the switch on plays the track for the current spinner position, which is
        // sound_wave_two for position 2.
        assertEquals(R.raw.sound_wave_two, shadowOf(music).getSourceResId());
        // The shadow player only plays once its prepared listener fires, so the test fires it by
        // hand; the app's listener then starts looping playback.
        shadowOf(music).invokePreparedListener();
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());

        // Pause pauses the same player without releasing it, and resume restarts that instance.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertEquals(State.PAUSED, shadowOf(music).getState());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(music.isPlaying());

        // A new position releases the old player (END) and creates a fresh one, here for
        // sound_river_five.
        spinner.setSelection(5);
        shadowOf(getMainLooper()).idle();
        assertEquals(State.END, shadowOf(music).getState());
        music = last();
        assertEquals(R.raw.sound_river_five, shadowOf(music).getSourceResId());
        shadowOf(music).invokePreparedListener();
        assertTrue(music.isPlaying());

        // Switching off releases the player and stores false under CHANT_MUSIC_ON.
        sound.performClick();
        assertEquals(State.END, shadowOf(music).getState());
        assertFalse(TestApp.prefs().getBoolean("CHANT_MUSIC_ON", true));
    }

    @Test
    public void completingAMalaPlaysTheTickAndReleasesItsPlayer() {
        // MALA_COUNT 1 makes the single overlay tap complete the mala.
        TestApp.prefs().edit().putBoolean("CHANT_MUSIC_ON", false).putInt("MALA_COUNT", 1).commit();
        // AsyncTask bodies now run synchronously on the calling thread, and idleFor then runs the
        // main-looper work posted within 750 ms.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = TestApp.startMain();
        main.findViewById(R.id.overlay).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(750));

        MediaPlayer tick = last();
        assertEquals(R.raw.tick, shadowOf(tick).getSourceResId());
        assertTrue(tick.isPlaying());
        // Finishing playback runs the app's completion listener, which must leave the player in
        // END.
        shadowOf(tick).invokeCompletionListener();
        assertEquals(State.END, shadowOf(tick).getState());
    }
}
