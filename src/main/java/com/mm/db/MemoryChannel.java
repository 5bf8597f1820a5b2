package com.mm.db;

public class MemoryChannel {
}
