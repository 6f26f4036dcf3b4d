/*
 * Starts playback once SoundPlayer's asynchronous prepare finishes, first clearing its flag so
 * SoundPlayer.release may free the player again.
 */
package app.support;

import android.media.MediaPlayer;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final SoundPlayer player;

    public PlayerPreparedListener(SoundPlayer soundPlayer) {
        player = soundPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.prepared = false;
        mp.start();
    }
}
