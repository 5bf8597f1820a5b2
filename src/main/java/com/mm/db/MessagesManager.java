package com.mm.db;

public class MessagesManager {
}
