package com.mm.android.mobilecommon.entity;

/**
 * The answer to initSmd: the result object and the session for the following calls.
 */
public class InitSmdResponse {

    private Object result;
    private String session;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
