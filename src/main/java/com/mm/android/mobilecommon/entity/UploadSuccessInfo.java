package com.mm.android.mobilecommon.entity;

/**
 * The answer of an upload, parsed from JSON ({"data":{"downloadUrl":"..."}}): data holds the URL
 * of the stored file.
 */
public class UploadSuccessInfo {

    private Data data;

    /** Where the stored file can be fetched. */
    public static class Data {
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

    public Data getData() {
        return data;
    }
}
