// Stands in for the maker's audio-talk SDK (com.mm.audiotalk), which no registry serves. Talking
// needs a device and the phone's microphone: the stand-in keeps the talk's state and opens it only
// for a target with a device login, but carries no audio.
package com.mm.audiotalk;

import com.mm.audiotalk.target.DeviceTalkTarget;

/**
 * A two-way talk with a device: startTalk opens it, startSampleAudio starts sending the
 * microphone's audio, stopTalk ends it. The int results are 0 on failure and 1 on success.
 */
public class AudioTalker {

    private final DeviceTalkTarget target;
    private int enhanceMode;
    private boolean talking;
    private boolean sampling;

    public AudioTalker(DeviceTalkTarget target) {
        this.target = target;
    }

    /** Sets the speech-enhancement (noise suppression) level of the sent audio. */
    public void setSEnhanceMode(int enhanceMode) {
        this.enhanceMode = enhanceMode;
    }

    public int startTalk() {
        talking = target != null && target.getLoginHandle() != 0;
        return talking ? 1 : 0;
    }

    public int stopTalk() {
        if (!talking) {
            return 0;
        }
        stopSampleAudio();
        talking = false;
        return 1;
    }

    public void startSampleAudio() {
        sampling = talking;
    }

    public void stopSampleAudio() {
        sampling = false;
    }
}
