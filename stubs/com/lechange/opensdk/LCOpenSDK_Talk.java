package com.lechange.opensdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the open SDK's two-way talk (it needs a camera and audio hardware these machines
 * lack). It takes the talker description as JSON and reports the talk's state to the listener
 * with the SDK's codes: "4" (type 0) when the talk starts, "-1" (type 0) when the description is
 * not a JSON object. No audio is captured or played.
 */
public class LCOpenSDK_Talk {

    private LCOpenSDK_TalkerListener listener;
    private int enhanceMode;
    private boolean talking;
    private boolean sampling;
    private boolean playing;

    public void setListener(LCOpenSDK_TalkerListener listener) {
        this.listener = listener;
    }

    public void setSEnhanceMode(int mode) {
        this.enhanceMode = mode;
    }

    public int playTalkWithJsonString(String talker) {
        try {
            new JSONObject(talker);
            talking = true;
            report("4");
            return 0;
        } catch (JSONException | NullPointerException e) {
            report("-1");
            return -1;
        }
    }

    public void playSound() {
        playing = talking;
    }

    public void stopSound() {
        playing = false;
    }

    public void startSampleAudio() {
        sampling = talking;
    }

    public void stopSampleAudio() {
        sampling = false;
    }

    public void stopTalk() {
        talking = false;
        sampling = false;
        playing = false;
    }

    private void report(String code) {
        if (listener != null) {
            listener.onTalkResult(code, 0);
        }
    }
}
