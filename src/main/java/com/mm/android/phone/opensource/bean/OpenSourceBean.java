/*
 * Value holder for one open-source component entry: the constructor sets name, version, license
 * and URL, and the class has no setters. index is never assigned here, so getIndex always returns
 * 0.
 */
package com.mm.android.phone.opensource.bean;

public class OpenSourceBean {
    private int index;
    private String name;
    private String url;
    private String version;
    private String license;

    /**
     * The parameters come in a different order from the fields: url is last.
     */
    public OpenSourceBean(String name, String version, String license, String url) {
        this.name = name;
        this.url = url;
        this.version = version;
        this.license = license;
    }

    public String getVersion() {
        return version;
    }

    public String getLicense() {
        return license;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
