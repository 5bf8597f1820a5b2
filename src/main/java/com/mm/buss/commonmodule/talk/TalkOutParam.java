package com.mm.buss.commonmodule.talk;

/**
 * The outcome of a talk start: 0 when the talk runs, else the error (the login's error code, or 5
 * when the talker could not start).
 */
public class TalkOutParam {
    public int mErrorCode;
}
