package com.mm.android.mobilecommon.mm.params;

/**
 * A talk to stop; the talk server knows the one running, so it carries nothing more.
 */
public class IN_StopTalkParam {
}
