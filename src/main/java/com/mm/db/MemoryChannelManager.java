package com.mm.db;

public class MemoryChannelManager {
}
