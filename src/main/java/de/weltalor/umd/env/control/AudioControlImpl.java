/*
 * Wraps the platform AudioManager, which it fetches once from the context's audio service. Every
 * method forwards to that manager when it exists; otherwise it does nothing or returns a fixed
 * fallback value. A null context therefore yields an instance that has no effect.
 */
package de.weltalor.umd.env.control;

import android.content.Context;
import android.media.AudioManager;

public class AudioControlImpl implements AudioControl {

    /**
     * Stays null when the constructor receives a null context, which is why every method checks it
     * first.
     */
    private AudioManager audioManager;

    public AudioControlImpl(Context context) {
        if (context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    @Override
    public void setMode(int mode) {
        if (audioManager != null) {
            audioManager.setMode(mode);
        }
    }

    @Override
    public boolean isSpeakerphoneOn() {
        if (audioManager != null) {
            return audioManager.isSpeakerphoneOn();
        }
        // Without a manager, the speakerphone reports as off.
        return false;
    }

    @Override
    public void setSpeakerphoneOn(boolean on) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    @Override
    public int getStreamVolume(int streamType) {
        if (audioManager != null) {
            return audioManager.getStreamVolume(streamType);
        }
        // Without a manager, both the current volume and, below, the maximum volume come back as
        // 0.
        return 0;
    }

    @Override
    public int getStreamMaxVolume(int streamType) {
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(streamType);
        }
        return 0;
    }

    @Override
    public void setStreamVolume(int streamType, int index, int flags) {
        if (audioManager != null) {
            audioManager.setStreamVolume(streamType, index, flags);
        }
    }

    @Override
    public int requestAudioFocus(AudioManager.OnAudioFocusChangeListener l, int streamType, int durationHint) {
        if (audioManager != null) {
            return audioManager.requestAudioFocus(l, streamType, durationHint);
        }
        // Returns 0 when there is no manager to request focus from.
        return 0;
    }

    @Override
    public int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener l) {
        if (audioManager != null) {
            return audioManager.abandonAudioFocus(l);
        }
        // Returns -1 without a manager, unlike the 0 that requestAudioFocus returns in the same
        // situation.
        return -1;
    }
}
