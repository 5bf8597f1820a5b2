package com.mm.db;

public class DeviceStrategyManager {
}
