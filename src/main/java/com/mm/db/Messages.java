package com.mm.db;

public class Messages {
}
