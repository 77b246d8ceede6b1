/*
 * Checks the push client's subscription handling, the colour of a posted notification and the
 * analytics tracker. The subscription test drives subscription changes on the OneSignal class and
 * reads back the saved IDs and the tags object from sentTags, in which later sends show up. The
 * tracker test counts the tracker's log lines under the FirebaseAnalytics tag.
 */
package com.dranevia.meditationmala;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import app.analytics.EventTracker;

import com.onesignal.OSSubscriptionState;
import com.onesignal.OneSignal;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Jobs 27, 30: push registration and colour, analytics events. */
@RunWith(RobolectricTestRunner.class)
public class PushAndAnalyticsTest {
    @Test
    public void subscriptionStoresIdsAndSendsGroupTagsAgainAtNextStart() throws Exception {
        // Observers added by main screens from earlier tests are cleared through reflection, so
        // only this test's screen reacts to the changes below.
        Field observers = OneSignal.class.getDeclaredField("subscriptionObservers");
        observers.setAccessible(true);
        ((List<?>) observers.get(null)).clear();
        // Removing the three tags means any of them found later was sent during this test.
        JSONObject tags = OneSignal.sentTags();
        tags.remove("group");
        tags.remove("dGroup");
        tags.remove("lang");
        // With this device ID the dGroup tag comes out as K.
        TestApp.prefs().edit().putString("DEVICE_ID", "k123").commit();
        MainActivity main = TestApp.startMain();
        // The start sends no tags while no registration ID is saved.
        assertEquals(0, tags.length());

        // A change between two subscribed states saves nothing. Only the change from unsubscribed
        // to subscribed stores the player ID and the registration ID, in the package's .gcm
        // preferences, and sends the group, dGroup and lang tags.
        OneSignal.changeSubscription(new OSSubscriptionState(true, "old", null), new OSSubscriptionState(true, "p-2", "abcdefgh-2"));
        assertEquals("", TestApp.prefs().getString("PLAYER_ID", ""));
        OneSignal.changeSubscription(new OSSubscriptionState(false, null, null), new OSSubscriptionState(true, "p-1", "abcdefgh-1"));
        SharedPreferences gcm = main.getSharedPreferences(main.getPackageName() + ".gcm", 0);
        assertEquals("p-1", TestApp.prefs().getString("PLAYER_ID", null));
        assertEquals("abcdefgh-1", gcm.getString("ONESIGNAL_REGID", null));
        // group follows the registration ID: abcdefgh-1 gives H here, and abcdefg7-1 gives 7 at
        // the next start.
        assertEquals("H", tags.getString("group"));
        assertEquals("K", tags.getString("dGroup"));
        assertEquals(TestApp.prefs().getString("lang", null), tags.getString("lang"));

        tags.remove("group");
        // A later start reads the saved registration ID and sends group again without any new
        // subscription change.
        gcm.edit().putString("ONESIGNAL_REGID", "abcdefg7-1").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("7", tags.getString("group"));
    }

    @Test
    public void receivedNotificationIsPostedWithAccentColour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Receiving a push posts exactly one notification, tinted with colorPrimary.
        OneSignal.receiveNotification(app, new JSONObject().put("title", "Reminder").put("body", "Time to chant"));
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), posted.get(0).color);
    }

    @Test
    public void eventTrackerLogsOneEventOnlyWhenConnectedAndComplete() {
        EventTracker tracker = new EventTracker(RuntimeEnvironment.getApplication());
        // A complete event is logged as the event name followed by a bundle holding the key and
        // value.
        tracker.trackEvent("bg_sound", "sound_selected", "2");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(1, logs.size());
        assertEquals("bg_sound Bundle[{sound_selected=2}]", logs.get(0).msg);

        // An empty event name, key or value logs nothing, and neither does a full event while
        // offline, so the count stays at 1.
        tracker.trackEvent("bg_sound", "", "2");
        tracker.trackEvent("", "sound_selected", "2");
        tracker.trackEvent("bg_sound", "sound_selected", "");
        RemoteConfigTest.setOnline(false);
        tracker.trackEvent("bg_sound", "sound_selected", "2");
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
    }
}
