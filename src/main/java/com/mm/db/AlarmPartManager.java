package com.mm.db;

public class AlarmPartManager {
}
