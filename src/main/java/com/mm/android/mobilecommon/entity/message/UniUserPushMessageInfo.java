/*
 * Adds a type, a title and content to UniMessageInfo. All three are stored and returned as given,
 * with no checks.
 */
package com.mm.android.mobilecommon.entity.message;

/**
 * A message pushed to the user: its type, title and content.
 */
public class UniUserPushMessageInfo extends UniMessageInfo {

    private String type;
    /**
     * A separate field from the inherited public mTitle; setting one leaves the other unchanged.
     */
    private String title;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
