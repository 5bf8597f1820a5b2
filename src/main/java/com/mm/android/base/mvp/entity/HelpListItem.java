package com.mm.android.base.mvp.entity;

/**
 * One entry of the help list: its id, the string id of its title and the help page it opens.
 */
public class HelpListItem {

    private String id;
    private int titleID;
    private String helpFileName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitleID(int titleID) {
        this.titleID = titleID;
    }

    public void setHelpFileName(String helpFileName) {
        this.helpFileName = helpFileName;
    }

    public HelpListItem copyObj() {
        HelpListItem item = new HelpListItem();
        item.id = id;
        item.titleID = titleID;
        item.helpFileName = helpFileName;
        return item;
    }
}
