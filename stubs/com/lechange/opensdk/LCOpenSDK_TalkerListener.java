package com.lechange.opensdk;

/**
 * Stand-in for the open SDK's talk callback (native SDK these machines lack). Subclasses override
 * what they need.
 */
public class LCOpenSDK_TalkerListener {

    public void onTalkResult(String error, int type) {
    }

    public void onProgressStatus(String status) {
    }

    public void onStreamLogInfo(String info) {
    }
}
