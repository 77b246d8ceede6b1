/*
 * Exercises the main counting screen, and the splash screen that opens it, under Robolectric. Taps
 * on the bead list raise the count and scroll it, and a full round is stored in the database and
 * opens the completion screen. The drawer, language spinner, Do Not Disturb buttons, back handling
 * and drawer links are checked through the intents, dialogs and toasts they produce. Tests share
 * saved preferences through TestApp, the static CountState.targetCount and the main looper's
 * clock, which moves only when a test idles it; setUp resets the first two before each test.
 */
package com.dranevia.meditationmala;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.analytics.CountState;
import app.database.DatabaseHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Every test starts from the state TestApp.noTourNoMusic sets and a target count of 0; the
        // count is static and would otherwise carry over between tests.
        TestApp.noTourNoMusic();
        CountState.targetCount = 0;
    }

    /** A tap on the beads, then a pause longer than a double tap's. */
    private static void tap(Activity a) {
        TestApp.touch(a, R.id.recyclerview, 350);
    }

    /** Runs the drawer's slide: Robolectric draws no frames, and each frame's draw calls computeScroll. */
    private static void slide(DrawerLayout drawer) {
        // Forty frames of 16 ms move the clock 640 ms, long enough for the drawer to settle open
        // or shut in these tests; the last idle runs whatever is still queued.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        shadowOf(getMainLooper()).idle();
    }

    private static String count(Activity a) {
        return ((TextView) a.findViewById(R.id.count)).getText().toString();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static List<Integer> storedRounds(Context c) {
        List<Integer> rounds = new ArrayList<>();
        // Try-with-resources closes both the cursor and the database; every row's mCount is
        // collected in query order, so one row after one completed round gives [1].
        try (SQLiteDatabase db = new DatabaseHelper(c).getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT mCount FROM mediation_mala", null)) {
            while (cursor.moveToNext()) {
                rounds.add(cursor.getInt(0));
            }
        }
        return rounds;
    }

    @Test
    public void splashOpensMainAfterThreeSecondsForwardingIsNotification() {
        // Runs once without the extra and once with Y: a missing isNotification reaches the main
        // screen as N, and a given one arrives unchanged.
        for (String given : new String[] {null, "Y"}) {
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
            if (given != null) {
                launch.putExtra("isNotification", given);
            }
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // Waiting 2900 ms and then 100 more pins the hand-over to exactly 3000 ms after setup.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(given == null ? "N" : "Y", next.getStringExtra("isNotification"));
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void tapCountsBeadScrollsAndVibrates() {
        MainActivity a = TestApp.startMainIdle();
        // The list starts scrolled to 5 and moves one step per bead, so here scrollPosition is 5
        // plus the count: 0 gives 5, 1 gives 6 and 3 gives 8.
        assertEquals("0", count(a));
        assertEquals(5, a.scrollPosition);
        tap(a);
        assertEquals("1", count(a));
        assertEquals(6, a.scrollPosition);
        // The counted bead vibrates for 100 ms.
        assertEquals(100, shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.Vibrator.class)).getMilliseconds());
        // a quick second tap, 150 ms after the first began, is a bead too; the list's scroll frames
        // run as the clock moves, as on a phone, instead of moving it on
        ShadowChoreographer.setPaused(true);
        TestApp.touch(a, R.id.recyclerview, 100);
        tap(a);
        assertEquals("3", count(a));
        assertEquals(8, a.scrollPosition);
    }

    @Test
    public void completedMalaIsStoredOpensCompletionScreenAndResetsOnReturn() {
        // A round of two beads: two taps complete it, and CountState.targetCount reads 2 after
        // each round.
        TestApp.prefs().edit().putInt("MALA_COUNT", 2).commit();
        MainActivity a = TestApp.startMainIdle();
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is set to 3 so the test can see it raised while the completion screen
        // is up and brought back afterwards.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ShadowActivity shadow = shadowOf(a);
        for (int round = 1; round <= 2; round++) {
            tap(a);
            tap(a);
            assertEquals(2, CountState.targetCount);
            // one row, its count raised by each completed round
            assertEquals(Arrays.asList(round), storedRounds(a));
            // The completion screen does not open at once; after 750 ms it is started for result
            // with request code 666, and the music volume is then 8.
            assertNull(shadow.getNextStartedActivityForResult());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(750));
            ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
            assertEquals(CompleteActivity.class.getName(), opened.intent.getComponent().getClassName());
            assertEquals(666, opened.requestCode);
            assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            // Delivering RESULT_OK for that request resets the count to 0 and restores the volume
            // of 3, so the second round starts from a clean count while its database row keeps
            // growing.
            shadow.receiveResult(opened.intent, Activity.RESULT_OK, null);
            assertEquals("0", count(a));
            assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Test
    public void restartButtonResetsCountAndList() {
        MainActivity a = TestApp.startMainIdle();
        tap(a);
        tap(a);
        assertEquals(7, a.scrollPosition);
        // After two beads the count is 2 and the scroll is 7; restart_mala brings them back to 0
        // and 5.
        TestApp.touch(a, R.id.restart_mala, 0);
        assertEquals("0", count(a));
        assertEquals(5, a.scrollPosition);
    }

    @Test
    public void drawerOpensAndClosesAndBackClosesItFirst() {
        MainActivity a = TestApp.startMainIdle();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        View container = a.findViewById(R.id.drawer_container);
        // The drawer is opened first by touch and later by performClick; back_arrow shuts it the
        // first time and the back key the second.
        TestApp.touch(a, R.id.drawer_btn, 0);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(container));
        TestApp.touch(a, R.id.back_arrow, 0);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(container));

        a.findViewById(R.id.drawer_btn).performClick();
        slide(drawer);
        // Back with the drawer open only closes it: no exit dialog appears and EXIT_LAUNCH_CNT is
        // never written.
        a.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(container));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(TestApp.prefs().contains("EXIT_LAUNCH_CNT"));
    }

    @Test
    public void languageChoiceIsSavedAndRestartsInThatLocale() {
        // Choosing a language can change the JVM-wide default locale; restoring it in finally
        // keeps later tests in the old locale even when an assertion fails.
        Locale before = Locale.getDefault();
        try {
            MainActivity a = TestApp.startMainIdle();
            ((Spinner) a.findViewById(R.id.lang_spinner)).setSelection(1);
            // Spinner item 1 is ta here: after idling, the choice is saved under lang, this screen
            // finishes and a new MainActivity intent is started.
            shadowOf(getMainLooper()).idle();
            assertEquals("ta", TestApp.prefs().getString("lang", null));
            assertTrue(a.isFinishing());
            Intent again = shadowOf(a).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
            // Robolectric does not launch started intents, so the restarted screen is built from
            // the captured one; its resources then use ta and show the label in that language.
            MainActivity restarted = Robolectric.buildActivity(MainActivity.class, again).setup().get();
            assertEquals("ta", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("மொத்த மணிகள்", ((TextView) restarted.findViewById(R.id.c_text)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void dndExplainsFirstThenSwitchesFilterOrAsksForAccess() {
        // Do Not Disturb starts off, so the on button is the one showing.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "zen_mode", 0);
        MainActivity a = TestApp.startMainIdle();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        View on = a.findViewById(R.id.dnd_on_btn);
        View off = a.findViewById(R.id.dnd_off_btn);
        assertEquals(View.VISIBLE, on.getVisibility());

        // The first use of the on button only shows the explanation dialog with dnd_desc; the
        // later clicks act on the policy.
        TestApp.touch(a, R.id.dnd_on_btn, 0);
        assertEquals(a.getString(R.string.dnd_desc), dialogText(R.id.custom_desc));

        // Without notification policy access the on button sends the user to the access settings
        // screen instead of changing the filter.
        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        on.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // With access, on sets the priority filter and swaps in the off button; off restores the
        // all filter, shows on again and toasts dnd_disable.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        on.performClick();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, nm.getCurrentInterruptionFilter());
        assertEquals(View.VISIBLE, off.getVisibility());
        off.performClick();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
        assertEquals(View.VISIBLE, on.getVisibility());
        assertEquals(a.getString(R.string.dnd_disable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithDrawerShutShowsExitDialogOrByTheRulesTheRateDialog() {
        MainActivity a = TestApp.startMainIdle();
        // With the drawer shut, the first back press counts one exit launch in EXIT_LAUNCH_CNT and
        // shows the exit dialog; cancel only dismisses it and the screen stays.
        a.onBackPressed();
        assertEquals(1, TestApp.prefs().getInt("EXIT_LAUNCH_CNT", 0));
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.cancelbtn).performClick();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());

        // second press: the rate dialog was never shown, so it replaces the exit dialog
        a.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn));
        assertTrue(TestApp.prefs().getBoolean("EXIT_RATE_POPUP_IS_SHOWN", false));

        // shown once and not asked for later: the exit dialog again
        a.onBackPressed();
        // exitbtn in the exit dialog finishes the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitbtn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawerLinksStartStoreShareAndPrivacyIntents() {
        MainActivity a = TestApp.startMainIdle();
        // More apps opens a store search for the publisher through a market search URI.
        a.findViewById(R.id.moreapp_layout).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://search?q=pub:"));

        a.findViewById(R.id.share_layout).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a.getString(R.string.app_promo_url), share.getStringExtra(Intent.EXTRA_TEXT));

        // The stored colour has a zero alpha byte, yet the privacy page's custom tab gets it fully
        // opaque, 0x00336699 becoming 0xFF336699, in entry 2 of the colour scheme params, which is
        // the dark scheme in the Custom Tabs library.
        TestApp.prefs().edit().putInt("PALETTE_BG_COLOR", 0x00336699).commit();
        a.findViewById(R.id.privacy_layout).performClick();
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(a.getString(R.string.privacy_policy_url), privacy.getDataString());
        Bundle dark = privacy.getExtras().<Bundle>getSparseParcelableArray(
                "androidx.browser.customtabs.extra.COLOR_SCHEME_PARAMS").get(2);
        assertEquals(0xFF336699, dark.getInt("android.support.customtabs.extra.TOOLBAR_COLOR"));
        // a phone with no store app: more apps opens nothing and the app stays
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.moreapp_layout).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void powerSaveModeAtStartShowsTheNotice() {
        // Power save mode is switched on before the screen starts, so the start shows the
        // saver_mode_desc notice.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        MainActivity a = TestApp.startMainIdle();
        assertEquals(a.getString(R.string.saver_mode_desc), dialogText(R.id.custom_desc));
    }
}
