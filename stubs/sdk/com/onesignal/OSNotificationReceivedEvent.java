// A stand-in for the OneSignal push SDK's OSNotificationReceivedEvent (no push server here).
package com.onesignal;

import android.content.Context;

public class OSNotificationReceivedEvent {
    private final Context context;
    private final OSNotification notification;
    // true for the event given to the will-show-in-foreground handler, false for the extension's
    private final boolean foreground;
    boolean completed;

    OSNotificationReceivedEvent(Context context, OSNotification notification, boolean foreground) {
        this.context = context;
        this.notification = notification;
        this.foreground = foreground;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /** Passes the notification on (null: nothing is shown); the foreground step posts it. */
    public synchronized void complete(OSNotification notification) {
        if (completed) {
            return;
        }
        completed = true;
        if (notification == null) {
            return;
        }
        if (foreground) {
            notification.display(context);
        } else {
            OneSignal.willShowInForeground(context, notification);
        }
    }
}
