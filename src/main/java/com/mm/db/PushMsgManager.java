package com.mm.db;

public class PushMsgManager {
}
