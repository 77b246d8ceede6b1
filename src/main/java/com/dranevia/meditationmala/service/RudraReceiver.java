package com.dranevia.meditationmala.service;

import app.reminder.ReminderScheduler;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import i.i.e.e;

import k.j.b.h_2;
import k.o.d;

/**
 * Two separate checks: the custom action queues RudraService work, and system broadcasts
 * reschedule the reminder.
 */
public final class RudraReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            h_2.j();
        }

        if (intent.getAction() != null && d.b(intent.getAction(), getActionName(), true)) {
            if (context == null) {
                h_2.j();
            }

            h_2.f(context, "ctx");
            h_2.f(intent, "intent");
            ComponentName componentName = new ComponentName(context, RudraService.class);
            // Queuing happens while holding the monitor on e.j, so concurrent receives cannot
            // interleave their setup.
            synchronized(e.j) {
                // The job id comes from RudraService.getJobId(), so the receiver and the service
                // use the same value, 999.
                e.h_2 enqueuer = e.b(context, componentName, true, RudraService.getJobId());
                enqueuer.b(RudraService.getJobId());
                enqueuer.a(intent);
            }
        }

        // Re-schedule the reminder after a reboot or a clock change.
        if (d.b("android.intent.action.BOOT_COMPLETED", intent.getAction(), true)
                || d.b("android.intent.action.TIME_SET", intent.getAction(), true)
                || d.b("android.intent.action.DATE_CHANGED", intent.getAction(), true)
                || d.b("android.intent.action.QUICKBOOT_POWERON", intent.getAction(), true)) {
            if (context == null) {
                h_2.j();
            }

            (new ReminderScheduler(context)).scheduleReminder(0);
        }

    }

    /**
     * Senders must use this exact action string to reach the service branch.
     */
    public static final String getActionName() {
        return "com.dranevia.RUDRA";
    }
}
