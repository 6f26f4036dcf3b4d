/*
 * Plays short sound effects through one shared MediaPlayer with sonification audio attributes.
 * play loads a source into the shared instance, sets its volume from the ring stream and prepares
 * it asynchronously. PlayerPreparedListener starts playback, and onCompletion frees the player.
 * release drops a reference count and frees the player only when no user remains and it is neither
 * playing nor preparing.
 */
package app.support;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import app.support2.CommonUtils;

public final class SoundPlayer implements MediaPlayer.OnCompletionListener {
    public MediaPlayer mediaPlayer;
    /**
     * Shared player; play does nothing while it is null, and it is cleared whenever its
     * MediaPlayer is released.
     */
    public static SoundPlayer instance;
    /**
     * Holders of the shared player; the player is freed only once this reaches zero or below.
     */
    public int refCount;
    // true while the player is being prepared
    public boolean prepared;

    public SoundPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Frees the player after playback ends when release already dropped the count to zero
        // while it was still playing.
        if (refCount <= 0) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            instance = null;
        }
    }

    public static void play(Context ctx, String sfx) {
        SoundPlayer player = instance;
        if (player != null) {
            try {
                // reset returns the player to idle so a new data source can be set after an
                // earlier play.
                player.mediaPlayer.reset();
                // A null or empty path leaves the player reset with no source, so nothing plays.
                if (!TextUtils.isEmpty(sfx)) {
                    if (sfx.startsWith("asset://")) {
                        String ss = sfx.substring(8);
                        AssetFileDescriptor d = ctx.getAssets().openFd(ss);
                        player.mediaPlayer.setDataSource(d.getFileDescriptor(), d.getStartOffset(), d.getLength());
                        CommonUtils.closeQuietly(d);
                    } else if (sfx.startsWith("content://")) {
                        player.mediaPlayer.setDataSource(ctx, Uri.parse(sfx));
                    } else if (sfx.startsWith("/")) {
                        player.mediaPlayer.setDataSource(sfx);
                    } else
                        throw new RuntimeException("Unsupported sound file path: " + sfx);
                    AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                    int max = am.getStreamMaxVolume(AudioManager.STREAM_RING);
                    float f = 1f / (max + 1f);
                    // Scales against the ring stream, for example max 7 at ring volume 7: f =
                    // 0.125 and f2 = 0.875; ring volume 0 plays silent.
                    float f2 = am.getStreamVolume(AudioManager.STREAM_RING) * f;
                    player.mediaPlayer.setVolume(f2, f2);
                    player.mediaPlayer.setOnCompletionListener(player);
                    player.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(player));
                    // Set before prepareAsync so a release call in the meantime does not free a
                    // player that is still preparing.
                    player.prepared = true;
                    player.mediaPlayer.prepareAsync();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void release() {
        if (instance == null)
            return;
        // The decrement always happens, even when the other conditions keep the player alive;
        // onCompletion frees it later.
        if (--instance.refCount <= 0 && instance.mediaPlayer != null && !instance.mediaPlayer.isPlaying() && !instance.prepared) {
            if (instance.mediaPlayer != null) {
                instance.mediaPlayer.release();
                instance.mediaPlayer = null;
            }
            instance = null;
        }
    }
}
