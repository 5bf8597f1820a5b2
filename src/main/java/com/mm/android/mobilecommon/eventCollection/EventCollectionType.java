package com.mm.android.mobilecommon.eventCollection;

/**
 * The events the app reports for its statistics: each with its event id (type), and for user
 * actions the page (object) and the action (name).
 */
public class EventCollectionType {

    public enum EventType {
        PlayStart("PlayStart", "", ""),
        PlayStreamBegin("PlayStreamBegin", "", ""),
        PlayResult("PlayResult", "", ""),
        TalkStart("TalkStart", "", ""),
        TalkResult("TalkResult", "", ""),
        dm_home_preview_speak("dm_home_preview_speak", "home_preview", "speak"),
        dm_home_preview_closeSpeak("dm_home_preview_closeSpeak", "home_preview", "close_speak");

        public final String type;
        public final String object;
        public final String name;

        EventType(String type, String object, String name) {
            this.type = type;
            this.object = object;
            this.name = name;
        }
    }
}
