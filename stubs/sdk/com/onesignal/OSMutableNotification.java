// A stand-in for the OneSignal push SDK's OSMutableNotification (no push server here).
package com.onesignal;

import androidx.core.app.NotificationCompat;

public class OSMutableNotification extends OSNotification {
    OSMutableNotification(OSNotification notification) {
        super(notification.payload);
        this.notificationExtender = notification.notificationExtender;
    }

    public void setExtender(NotificationCompat.Extender extender) {
        this.notificationExtender = extender;
    }
}
