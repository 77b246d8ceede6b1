// A stand-in for the OneSignal push SDK's OSNotification (no push server here). Its payload is the JSON a
// hand-over gives: {"title": "...", "body": "...", "additionalData": {...}}.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

public class OSNotification {
    static final String CHANNEL_ID = "default";
    static int lastAndroidNotificationId;

    final JSONObject payload;
    NotificationCompat.Extender notificationExtender;

    OSNotification(JSONObject payload) {
        this.payload = payload;
    }

    public JSONObject getAdditionalData() {
        return payload.optJSONObject("additionalData");
    }

    public OSMutableNotification mutableCopy() {
        return new OSMutableNotification(this);
    }

    /** Builds the notification, applies the extender and posts it. */
    void display(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(payload.optString("title"))
                .setContentText(payload.optString("body"));
        if (notificationExtender != null) {
            builder.extend(notificationExtender);
        }
        manager.notify(++lastAndroidNotificationId, builder.build());
    }
}
