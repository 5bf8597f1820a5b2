package com.mm.Component.NameSolution;

/**
 * Stand-in for the P2P name-resolution component (a native library these machines lack). It keeps
 * the TCP relay settings the app gives it.
 */
public class NameSolution {

    private static final NameSolution INSTANCE = new NameSolution();

    private int relayStrategy;
    private String relayInfo;

    public static NameSolution instance() {
        return INSTANCE;
    }

    public synchronized void setTcpRelayInfo(int strategy, String info) {
        this.relayStrategy = strategy;
        this.relayInfo = info;
    }
}
