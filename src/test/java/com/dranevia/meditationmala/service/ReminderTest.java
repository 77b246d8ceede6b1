/*
 * Checks the reminder flow end to end: the main screen's dialog stores the on/off state and a
 * time, saving schedules an alarm for that time, and firing the alarm by hand runs the receiver
 * and then RudraService's work, which posts notification 999 only while the reminder is on. A
 * second test sends a boot broadcast and checks that a stored time already past is scheduled for
 * tomorrow.
 */
package com.dranevia.meditationmala.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dranevia.meditationmala.MainActivity;
import com.dranevia.meditationmala.R;
import com.dranevia.meditationmala.SplashActivity;
import com.dranevia.meditationmala.TestApp;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 11 (reminder settings) and 12 (daily reminder). In this package to run RudraService's
 * work: Robolectric's JobScheduler keeps the queued job but drops its work item.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The alarms set through this context: each context has its own AlarmManager here. */
    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm's broadcast goes to a new receiver, whose queued job then runs. */
    private Notification fireAlarm(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The alarm's PendingIntent keeps the broadcast intent it was made from, which must target
        // RudraReceiver before it is delivered by hand.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RudraReceiver.class.getName(), broadcast.getComponent().getClassName());
        new RudraReceiver().onReceive(app, broadcast);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The receiver queues job 999 for RudraService; the test then calls onHandleWork itself
        // with the same intent.
        assertEquals(RudraService.class.getName(), jobs.getPendingJob(999).getService().getClassName());
        Robolectric.buildService(RudraService.class).create().get().onHandleWork(broadcast);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when the work posted nothing under id 999.
        return shadowOf(manager).getNotification(999);
    }

    @Test
    public void dialogSavesOffAnd1905ThenTheAlarmPostsOnlyWhileOn() {
        MainActivity main = TestApp.startMain();
        main.findViewById(R.id.notification_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.reminderContainer).performClick();
        // One tap on the switch row stores false; reading with a default of true makes the test
        // fail if nothing was stored.
        assertFalse(TestApp.prefs().getBoolean("isRudraReminderOn", true));

        dialog.findViewById(R.id.timeContainer).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:05 is stored as "19:5", the minute unpadded, while both the dialog and the main
        // screen show it in 12-hour form as 7:05 PM.
        picker.updateTime(19, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("19:5", TestApp.prefs().getString("RUDRA_REMINDER_TIME", null));
        assertEquals("7:05 PM", ((TextView) dialog.findViewById(R.id.timeView)).getText().toString());
        assertEquals("7:05 PM", main.reminderView.getText().toString());

        // getNextScheduledAlarm removes the alarm it returns, so this empty loop drains the alarm
        // set when the screen started and leaves only the one the save sets.
        while (alarms(main).getNextScheduledAlarm() != null) {
            // drops the alarm set at start
        }
        dialog.findViewById(R.id.savebtn).performClick();
        main.findViewById(R.id.notification_layout).performClick();
        // Reopening the dialog after the save shows the reminder as off, matching the first tap.
        assertEquals(main.getString(R.string.reminder_text) + " (" + main.getString(R.string.reminder_off) + ")",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reminder_text)).getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(main).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        // The alarm falls on the next 19:05, never in the past and at most a day ahead.
        assertTrue(ahead > 0 && ahead <= 24 * 3600_000L);

        // Fired while off, the work posts nothing; the same alarm fired after the preference is
        // turned on posts the titled notification.
        assertNull(fireAlarm(alarm));
        TestApp.prefs().edit().putBoolean("isRudraReminderOn", true).commit();
        Notification shown = fireAlarm(alarm);
        assertEquals(main.getString(R.string.reminder_notification_title),
                shown.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens the splash screen with isNotification set to "Y".
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Y", open.getStringExtra("isNotification"));
    }

    @Test
    public void bootSchedulesTheStoredTimeTomorrowWhenItHasPassed() {
        // 0:0 is midnight, already passed on any run, so the alarm must land on tomorrow's 00:00
        // with seconds and milliseconds cleared.
        TestApp.prefs().edit().putString("RUDRA_REMINDER_TIME", "0:0").commit();
        new RudraReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.getTimeInMillis(), alarms(app).getNextScheduledAlarm().triggerAtTime);
    }
}
