/*
 * Holds an alarm hub's wired network setup as a serializable value: the DHCP switch, address,
 * mask, gateway and DNS servers, all stored as given.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;
import java.util.List;

/**
 * The wired network settings of an alarm hub.
 */
public class ArcWiredNetWorkBean implements Serializable {

    private boolean dhcpEnable;
    /**
     * Addresses are plain strings with no format check; an invalid address passes through
     * unchanged.
     */
    private String ipAddress;
    private String subnetMask;
    private String defaultGateway;
    /**
     * Null until set, and the caller's list is stored as given, so later edits to it show here.
     */
    private List<String> dnsServers;

    public boolean isDhcpEnable() {
        return dhcpEnable;
    }

    public void setDhcpEnable(boolean dhcpEnable) {
        this.dhcpEnable = dhcpEnable;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getDefaultGateway() {
        return defaultGateway;
    }

    public void setDefaultGateway(String defaultGateway) {
        this.defaultGateway = defaultGateway;
    }

    public List<String> getDnsServers() {
        return dnsServers;
    }

    public void setDnsServers(List<String> dnsServers) {
        this.dnsServers = dnsServers;
    }
}
