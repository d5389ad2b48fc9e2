/*
 * Declares the audio operations the app uses: call mode, speakerphone, stream volume and audio
 * focus. AudioControlImpl forwards each of them to the platform AudioManager.
 */
package de.weltalor.umd.env.control;

import android.media.AudioManager;

public interface AudioControl {

    void setMode(int mode);

    void setSpeakerphoneOn(boolean on);
    boolean isSpeakerphoneOn();

    int getStreamVolume(int streamType);
    int getStreamMaxVolume(int streamType);
    void setStreamVolume(int streamType, int index, int flags);

    int requestAudioFocus(AudioManager.OnAudioFocusChangeListener l, int streamType, int durationHint);
    int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener l);
}
