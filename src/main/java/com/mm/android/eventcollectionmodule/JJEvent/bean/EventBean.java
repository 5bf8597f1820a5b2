package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One cached event, waiting for its report. groupType tells which report takes it ("event" for
 * the play and talk analytics, "track" for custom events); time is the milliseconds it was made
 * at, as text.
 */
@DatabaseTable(tableName = "events")
public class EventBean {

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String groupType;

    @DatabaseField
    private String type;

    @DatabaseField
    private String content;

    @DatabaseField
    private String time;

    public EventBean() {
    }

    public EventBean(String groupType, String type, String content) {
        this.groupType = groupType;
        this.type = type;
        this.content = content;
        this.time = String.valueOf(System.currentTimeMillis());
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "EventBean{id=" + id + ", groupType=" + groupType + ", type=" + type + ", time=" + time + "}";
    }
}
