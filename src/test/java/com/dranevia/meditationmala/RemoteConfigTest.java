/*
 * Starts the app against a local config server and checks what the fetched config does: the stored
 * settings and promo rows, the optional and mandatory update screens, and the rate and feedback
 * dialogs. Before each test the stub config is copied into a temporary folder and the server is
 * started on that copy with a feedback log path. start edits the copy's version and mandatory flag
 * before launching, so each launch fetches those values. setOnline and layOut are also used by
 * other tests to set network state and lay out the promo list.
 */
package com.dranevia.meditationmala;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.meditationmala.inapp.ForceUpdateActivity;
import com.dranevia.meditationmala.inapp.MandatoryUpdateActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import server.ConfigServer;

/** Jobs 18, 19, 20, 23: the start against the config server, the update screens, rate and feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteConfigTest {
    /**
     * A fresh temporary folder for each test keeps edits to the config copy and the feedback log
     * from reaching other tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Path settings;
    private Path feedback;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        settings = tmp.newFile("config.json").toPath();
        // Only a path is made here; the file is not created, so its absence shows that no feedback
        // reached the server.
        feedback = new File(tmp.getRoot(), "feedback.log").toPath();
        Files.writeString(settings, Files.readString(Paths.get("stubs/server/config.json")));
        // The port is given as 0; start reads the actual port back from the server's address.
        server = ConfigServer.start(0, settings, feedback);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private MainActivity start(int version, String mandatory) throws Exception {
        JSONObject config = new JSONObject(Files.readString(settings));
        // The version and the mandatory flag go into the data object of the copy, which the server
        // hands out on the next launch.
        config.getJSONObject("data").put("MM_APP_CURRENT_VERSION", version).put("MANDATORY_UPDATE", mandatory);
        Files.writeString(settings, config.toString());
        // Launches as from the home screen, pointed at this server's port.
        return TestApp.startFromLauncher(server.getAddress().getPort());
    }

    /** Takes the network away (false) or gives it back (true). */
    static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Capabilities without a transport read as no network; adding Wi-Fi makes the active
        // network usable again.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void startStoresConfigAndShowsPromoRows() throws Exception {
        // Version 1 starts no update screen, unlike 1000 below, and the fetched values are stored
        // in preferences.
        MainActivity main = start(1, "N");
        SharedPreferences prefs = TestApp.prefs();
        assertEquals(1, prefs.getInt("APP_CURRENT_VERSION", 0));
        assertFalse(prefs.getBoolean("MANDATORY_UPDATE", true));
        assertEquals("https://www.example.com/register", prefs.getString("URL_REG", null));
        assertEquals("Y", prefs.getString("CAN_SHOW_EXIT_RATE_US", null));
        assertEquals(2, prefs.getInt("EXIT_RATE_US_DAY_COUNT", 0));
        assertEquals("Y", prefs.getString("ENABLE_IN_HOUSE_ADS", null));
        assertEquals(3, new JSONObject(prefs.getString("IN_HOUSE_ADS_DATA", "{}")).getJSONArray("rudraList").length());
        assertNull(shadowOf(main).getNextStartedActivity());

        assertEquals(View.VISIBLE, main.findViewById(R.id.related_rudra_layout).getVisibility());
        assertEquals("Rudraksha for your practice", ((TextView) main.findViewById(R.id.rudra_common_title)).getText().toString());
        RecyclerView list = layOut(main);
        String[] titles = {"5 Mukhi Rudraksha", "Rudraksha Mala 108+1", "Meditation Timer"};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title_text)).getText().toString());
            // Only the first row shows a price block; its offer price ends in 350 after whatever
            // prefix the row puts before it.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.price_layout).getVisibility());
        }
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.offer_price)).getText().toString().endsWith(" 350"));
    }

    static RecyclerView layOut(Activity main) {
        RecyclerView list = main.findViewById(R.id.related_rudra_recyclerview);
        // The list is made exactly 1080 px wide and at most 600 px tall; the layout pass creates
        // the row views that callers read with getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void newerVersionOpensOptionalUpdateAtMostOnceADay() throws Exception {
        MainActivity main = start(1000, "N");
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        // A second check on the same day starts nothing, because the time of the last check is
        // saved in the update checker's preferences.
        MainActivity.checkForUpdate(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        SharedPreferences checked = main.getSharedPreferences(main.getPackageName() + ".updatechecker.prefs", 0);
        // Moving that time 25 hours back, 90,000,000 ms against a day of 86,400,000 ms, lets the
        // next check open the update screen again.
        checked.edit().putLong("LAST_UPDATED_DATE", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        MainActivity.checkForUpdate(main);
        assertEquals(ForceUpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, update).setup().get();
        // The update button opens the store page for the app's own package.
        screen.findViewById(R.id.update_button).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        // a phone with no store app: the tap opens nothing and the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.update_button).performClick();
        // The optional screen shows nothanks, and tapping it finishes the screen.
        View notNow = screen.findViewById(R.id.nothanks);
        assertEquals(View.VISIBLE, notNow.getVisibility());
        notNow.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mandatoryUpdateBackFinishesMainScreen() throws Exception {
        // With MANDATORY_UPDATE set to Y, the update screen is started for result and offers no
        // way to skip it.
        MainActivity main = start(1000, "Y");
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MandatoryUpdateActivity.class.getName(), forResult.intent.getComponent().getClassName());
        MandatoryUpdateActivity screen = Robolectric.buildActivity(MandatoryUpdateActivity.class, forResult.intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.nothanks).getVisibility());
        screen.findViewById(R.id.update_button).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(screen.isFinishing());

        // Back finishes the update screen with RESULT_OK; the main screen finishes only once that
        // result is delivered to it.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateYesOpensStoreAndNoPostsCheckedFeedback() throws Exception {
        MainActivity main = start(1, "N");
        // Rate, then yes, then the rate button opens the store page for the app's package.
        main.findViewById(R.id.rate_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ratebtn).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dranevia.meditationmala", store.getDataString());

        main.findViewById(R.id.rate_layout).performClick();
        // Answering no opens the feedback form.
        ShadowDialog.getLatestDialog().findViewById(R.id.no_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText email = form.findViewById(R.id.email_edittext);
        EditText question = form.findViewById(R.id.question_edittext);
        View send = form.findViewById(R.id.dialog_positive);
        email.setText("not-an-email");
        // The checks run in this order: network first, even with a bad email, then the email's
        // form, then the empty question. None of them posts anything, so the feedback log is still
        // absent.
        setOnline(false);
        send.performClick();
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        setOnline(true);
        send.performClick();
        assertEquals(main.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        email.setText("me@example.com");
        send.performClick();
        assertEquals(main.getString(R.string.feedback_error), ShadowToast.getTextOfLatestToast());
        assertFalse(Files.exists(feedback));

        question.setText("More beads?");
        send.performClick();
        // A valid form closes at once and posts in the background. The loop sleeps and idles the
        // main looper up to 100 times 50 ms, five seconds in all, until the success toast appears.
        assertFalse(form.isShowing());
        for (int i = 0; i < 100 && !"Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Submitted Successfully", ShadowToast.getTextOfLatestToast());
        // The server wrote the post as one JSON line: the email, the question with a suffix naming
        // the app, and app details that include appVersion.
        JSONObject line = new JSONObject(Files.readAllLines(feedback).get(0));
        assertEquals("me@example.com", line.getString("f_email"));
        assertEquals("More beads?- via Meditation Mala", line.getString("feedback"));
        assertTrue(line.getString("appDetails").contains("appVersion"));

        // the server is gone: the user is told that the feedback was not sent
        server.stop(0);
        // With the server stopped the post fails; waiting for the toast count to change catches
        // the failure toast.
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.rate_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.no_btn).performClick();
        form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.email_edittext)).setText("me@example.com");
        ((EditText) form.findViewById(R.id.question_edittext)).setText("Lost?");
        form.findViewById(R.id.dialog_positive).performClick();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Submission failed", ShadowToast.getTextOfLatestToast());

        // a phone with no store app: rate opens nothing and the app stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.rate_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ratebtn).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
