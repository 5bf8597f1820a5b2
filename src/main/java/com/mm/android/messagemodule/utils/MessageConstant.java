package com.mm.android.messagemodule.utils;

/**
 * Keys the message screens hand to each other.
 */
public class MessageConstant {

    /**
     * The id of the message-center entry (personal, system, video) a message list was opened
     * from.
     */
    public static final String KEY_MESSAGE_ENTRY_ID = "message_entry_id";
}
