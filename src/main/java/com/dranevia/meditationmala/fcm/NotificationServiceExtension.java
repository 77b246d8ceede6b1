/*
 * OneSignal remote-notification handler that tints each incoming notification with the app's
 * primary colour. It makes a mutable copy, attaches an IconColorCustomizer built from the
 * receiving context, and hands the copy back through complete.
 */
package com.dranevia.meditationmala.fcm;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event) {
        if (event == null) {
            Intrinsics.throwNpe();
        }

        OSNotification notification = event.getNotification();
        if (notification == null) {
            throw null;
        }

        // The received notification is left as it is; only the copy carries the extender.
        OSMutableNotification copy = notification.mutableCopy();
        copy.setExtender(new IconColorCustomizer(context));
        event.complete(copy);
    }
}
