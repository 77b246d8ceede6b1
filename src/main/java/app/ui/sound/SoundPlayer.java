package app.ui.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Holds the background music player and the separate player of the completion tick.
 */
public final class SoundPlayer {

    public final Context context;
    public MediaPlayer musicPlayer;
    public MediaPlayer tickPlayer;

    public SoundPlayer(Context context) {
        this.context = context;
    }
}
