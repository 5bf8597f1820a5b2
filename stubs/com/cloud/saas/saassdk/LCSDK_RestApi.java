package com.cloud.saas.saassdk;

/**
 * Stand-in for the cloud SDK's REST client (a native library these machines lack). It keeps the
 * identity and the client description that later requests would carry.
 */
public class LCSDK_RestApi {

    private static final LCSDK_RestApi INSTANCE = new LCSDK_RestApi();

    private String loginId;
    private int loginType;
    private String user;
    private String token;
    private String userAgent;

    public static LCSDK_RestApi getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String loginId, int loginType, String user, String token) {
        this.loginId = loginId;
        this.loginType = loginType;
        this.user = user;
        this.token = token;
    }

    public synchronized void setClientUaInfo(String clientType, String appVersion, String osVersion, String brand, String extra) {
        userAgent = clientType + "/" + appVersion + " (" + osVersion + "; " + brand + ")" + extra;
    }
}
