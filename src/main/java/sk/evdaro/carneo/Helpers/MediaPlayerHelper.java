/*
 * Holds one shared MediaPlayer for a sound resource. initialize creates it, start plays it from
 * the beginning, stop pauses and rewinds it, and deinitialize releases it. Each operation is
 * skipped when no player exists, and any exception is swallowed.
 */
package sk.evdaro.carneo.Helpers;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaPlayerHelper {

    private static MediaPlayer mediaPlayer;

    public static void initialize(Context context,int resId) {

        if (context != null) {

            try {

                mediaPlayer = MediaPlayer.create(context, resId);
            }
            catch (Exception e) {}
        }
    }

    public static void deinitialize() {

        if (mediaPlayer != null) {

            try {

                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            catch (Exception e) {}
        }
    }

    public static void start(boolean looping) {

        if (mediaPlayer != null) {

            try {

                // A player that is already playing is paused and rewound, so the new start begins
                // at position 0 with the new looping setting.
                if(mediaPlayer.isPlaying()) {

                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                }

                mediaPlayer.setLooping(looping);
                // Volume is reset to full on both channels for every start.
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.start();
            }
            catch (Exception e) {}
        }
    }

    public static void stop() {

        if (mediaPlayer != null) {

            try {

                // Pausing and seeking keep the player startable, whereas MediaPlayer.stop would
                // require prepare before the next start.
                if(mediaPlayer.isPlaying()) {

                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                }
            }
            catch (Exception e) {}
        }
    }
}
