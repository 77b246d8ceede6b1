/*
 * Background job, enqueued under job id 999, that posts the daily reminder notification. It picks
 * a sounding channel or a silent one from the ringer mode, and a tap leads back through
 * SplashActivity.
 */
package com.dranevia.meditationmala.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.dranevia.meditationmala.R;
import com.dranevia.meditationmala.SplashActivity;

import androidx.core.app.JobIntentService;

public final class RudraService extends JobIntentService {
    /**
     * These are name and id pairs for the two channels. The action strings serve as channel ids:
     * the reminder pair is high importance, the mute pair low.
     */
    public CharSequence reminderTitle = "RUDRA_REMINDER";
    public String reminderAction = "com.dranevia.RUDRA_REMINDER";
    public CharSequence muteTitle = "RUDRA_REMINDER_MUTE";
    public String muteAction = "com.dranevia.RUDRA_REMINDER_MUTE";
    public AudioManager audioManager;
    public Context context;

    public static final int getJobId() {
        return 999;
    }

    /**
     * Posts the daily reminder while isRudraReminderOn is set. When the ringer is not on normal it
     * goes to the silent channel. A tap opens SplashActivity with isNotification "Y", so
     * MainActivity schedules the next day's reminder.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        context = this;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is true, so reminders stay on until the preference is stored as false.
        if (!preferences.getBoolean("isRudraReminderOn", true)) {
            return;
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Both vibrate and silent ringer modes count as mute.
        boolean mute = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        String channelId = mute ? muteAction : reminderAction;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A low-importance channel makes no sound.
            NotificationChannel channel = new NotificationChannel(channelId,
                    mute ? muteTitle : reminderTitle,
                    mute ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_HIGH);
            // Recreating an existing channel is harmless, but it does not change that channel's
            // importance, so this can run on every job.
            notificationManager.createNotificationChannel(channel);
        }

        Intent splashIntent = new Intent(context, SplashActivity.class);
        splashIntent.putExtra("isNotification", "Y");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its
        // extras each time.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, splashIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentTitle(context.getString(R.string.reminder_notification_title))
                .setContentText(context.getString(R.string.reminder_notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Before API 26 the notification itself carries the sound, so the silent one has none.
        if (!mute) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            // High priority lets pre-26 devices show it as heads-up; the muted notification keeps
            // default priority.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // The id is the same every time, so a new reminder replaces one still showing rather than
        // stacking.
        notificationManager.notify(getJobId(), builder.build());
    }
}
