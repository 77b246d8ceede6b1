package app.ui.sound;

import android.media.MediaPlayer;

/**
 * Starts the background music, looping, once its player is prepared.
 */
public final class SoundPreparedListener implements MediaPlayer.OnPreparedListener {

    public final SoundPlayer soundPlayer;

    public SoundPreparedListener(SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A stop before the player got ready has already released it and cleared the field.
        MediaPlayer musicPlayer = soundPlayer.musicPlayer;
        if (musicPlayer != null) {
            musicPlayer.setLooping(true);
            musicPlayer.start();
        }
    }
}
