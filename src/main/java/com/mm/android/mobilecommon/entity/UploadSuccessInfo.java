package com.mm.android.mobilecommon.entity;

/**
 * The answer of an upload, parsed from JSON: data holds the short URL of the stored file.
 */
public class UploadSuccessInfo {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
