/*
 * Reads the player from the shared SoundPlayer field, not the callback argument, and nulls that
 * field after release.
 */
package app.ui.sound;

import android.media.MediaPlayer;

/**
 * Releases the tick player once the tick has played.
 */
public final class TickCompletionListener implements MediaPlayer.OnCompletionListener {

    public final SoundPlayer soundPlayer;

    public TickCompletionListener(SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        MediaPlayer tickPlayer = soundPlayer.tickPlayer;
        // A null field means there is no player to release, so nothing happens.
        if (tickPlayer != null) {
            tickPlayer.release();
            soundPlayer.tickPlayer = null;
        }
    }
}
