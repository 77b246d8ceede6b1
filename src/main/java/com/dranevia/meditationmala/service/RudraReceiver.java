package com.dranevia.meditationmala.service;

import app.reminder.ReminderScheduler;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Two separate checks: the custom action queues RudraService work, and system broadcasts
 * reschedule the reminder.
 */
public final class RudraReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Intrinsics.throwNpe();
        }

        if (intent.getAction() != null && StringsKt.equals(intent.getAction(), getActionName(), true)) {
            if (context == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkParameterIsNotNull(context, "ctx");
            Intrinsics.checkParameterIsNotNull(intent, "intent");
            ComponentName componentName = new ComponentName(context, RudraService.class);
            // enqueueWork queues while holding JobIntentService's lock, so concurrent receives cannot
            // interleave their setup.
            // The job id comes from RudraService.getJobId(), so the receiver and the service
            // use the same value, 999.
            JobIntentService.enqueueWork(context, componentName, RudraService.getJobId(), intent);
        }

        // Re-schedule the reminder after a reboot or a clock change.
        if (StringsKt.equals("android.intent.action.BOOT_COMPLETED", intent.getAction(), true)
                || StringsKt.equals("android.intent.action.TIME_SET", intent.getAction(), true)
                || StringsKt.equals("android.intent.action.DATE_CHANGED", intent.getAction(), true)
                || StringsKt.equals("android.intent.action.QUICKBOOT_POWERON", intent.getAction(), true)) {
            if (context == null) {
                Intrinsics.throwNpe();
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
