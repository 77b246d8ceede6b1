package com.dranevia.meditationmala.service;

import android.content.Context;
import android.media.AudioManager;

import i.i.e.e;

public final class RudraService extends e {
    public CharSequence reminderTitle = "RUDRA_REMINDER";
    public String reminderAction = "com.dranevia.RUDRA_REMINDER";
    public CharSequence muteTitle = "RUDRA_REMINDER_MUTE";
    public String muteAction = "com.dranevia.RUDRA_REMINDER_MUTE";
    public AudioManager audioManager;
    public Context context;

    /**
     * RudraReceiver queues work with this fixed id, so it must stay the same across releases.
     */
    public static final int getJobId() {
        return 999;
    }
}
