package com.dranevia.meditationmala.fcm;

import a.f.j1;
import a.f.k1;
import a.f.q1;
import a.f.s2;

import android.content.Context;

import k.j.b.h_2;

public final class NotificationServiceExtension implements s2.z {
    @Override
    public void remoteNotificationReceived(Context context, q1 event) {
        if (event == null) {
            h_2.j();
        }

        k1 notification = event.d;
        if (notification == null) {
            throw null;
        }

        // Works on a new object built from the received notification, then hands that back through
        // the event.
        k1 copy = new j1(notification);
        copy.a_5 = new IconColorCustomizer(context);
        event.a(copy);
    }
}
