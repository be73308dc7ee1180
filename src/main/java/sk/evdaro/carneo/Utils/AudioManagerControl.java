/*
 * Controls media playback and music-stream volume through the system AudioManager. Transport
 * commands are sent as synthetic media key presses, the volume helpers all route through setVolume
 * with either an absolute target or a step, and each method catches exceptions and reports failure
 * as false or -1 instead of throwing.
 */
package sk.evdaro.carneo.Utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;

public abstract class AudioManagerControl {
    /**
     * Returns false both when no music is active and when the audio service cannot be obtained.
     */
    public static boolean isPlaying(Context context) {
        try {
            AudioManager audioManager = getService(context);
            if (audioManager != null) return audioManager.isMusicActive();
        } catch (Exception ignore) {}
        return false;
    }
    public static boolean playOrPause(Context context){
        return doAction(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }
    public static boolean play(Context context){
        return doAction(context, KeyEvent.KEYCODE_MEDIA_PLAY);
    }
    public static boolean pause(Context context){
        return doAction(context, KeyEvent.KEYCODE_MEDIA_PAUSE);
    }
    public static boolean stop(Context context){
        return doAction(context, KeyEvent.KEYCODE_MEDIA_STOP);
    }
    public static boolean previous(Context context){
        return doAction(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }
    public static boolean next(Context context){
        return doAction(context, KeyEvent.KEYCODE_MEDIA_NEXT);
    }
    /**
     * forceVolume -1 means step from the current level by addVolume; volumeMax passes
     * Integer.MAX_VALUE, which setVolume clamps down to the stream maximum.
     */
    public static int volumeUp(Context context){ return volumeUp(context, false); }
    public static int volumeUp(Context context, boolean showVolumeRange){ return setVolume(context, -1, 1, showVolumeRange); }
    public static int volumeDown(Context context){ return volumeDown(context, false); }
    public static int volumeDown(Context context, boolean showVolumeRange){ return setVolume(context, -1, -1, showVolumeRange); }
    public static int volumeMute(Context context){ return volumeMute(context, false); }
    public static int volumeMute(Context context, boolean showVolumeRange){ return setVolume(context, 0, 0, showVolumeRange); }
    public static int volumeMax(Context context){ return volumeMax(context, false); }
    public static int volumeMax(Context context, boolean showVolumeRange){ return setVolume(context, Integer.MAX_VALUE, 0, showVolumeRange); }

    public static AudioManager getService(Context context){
        try {
            return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception ignore) {}
        return null;
    }
    /**
     * Sends ACTION_DOWN then ACTION_UP with the same timestamp, making one complete key press;
     * true only means the events were dispatched.
     */
    public static boolean doAction(Context context, int keycode){
        try {
            AudioManager audioManager = getService(context);
            if (audioManager != null) {
                long eventtime = SystemClock.uptimeMillis();
                audioManager.dispatchMediaKeyEvent(new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, keycode, 0));
                audioManager.dispatchMediaKeyEvent(new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, keycode, 0));
                return true;
            }
        } catch (Exception ignore) {}
        return false;
    }
    /**
     * Returns the raw stream index clamped to 0..max, not a percentage like setVolume; -1 on
     * failure.
     */
    public static int getVolume(Context context){
        try {
            AudioManager audioManager = getService(context);
            if (audioManager != null) {
                return Math.round((float)Math.max(0, Math.min(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))));
            }
        } catch (Exception ignore) {}
        return -1;
    }
    /**
     * Example: max 15, current 7, step +1 gives 8, returned as round(8 × 100 / 15) = 53. Any
     * negative forceVolume selects the step branch, and both branches clamp to 0..max.
     */
    public static int setVolume(Context context, int forceVolume, int addVolume, boolean showVolumeRange){ // @return % current volume level
        try {
            int newVolume;
            AudioManager audioManager = getService(context);
            if (audioManager != null) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                if (forceVolume >= 0) { // force volume
                    newVolume = Math.max(0, Math.min(forceVolume, maxVolume));
                } else { // add volume diff to current value
                    newVolume = Math.max(0, Math.min(currentVolume + addVolume, maxVolume));
                }

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, showVolumeRange ? AudioManager.FLAG_SHOW_UI : 0);
                return (int) Math.round(((double)newVolume) * 100d / (double)maxVolume);
            }
        } catch (Exception ignore) {}
        return -1;
    }
    /**
     * Android 7.0 (API 24) and later open the default-apps screen, older versions the app list;
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
     */
    public static boolean openDefaultApps(Context context) {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception ignore){}
        return false;
    }
}
