package com.mm.db;

public class PushMsgHolder {
}
