package com.cloud.buss.commonmodule;

/**
 * The connection to the cloud platform: its token server address and the credentials of the
 * account the app signs in with ("account\name" with the password's MD5 while signing in,
 * "token/user" with the cloud token afterwards). The cloud calls made through ISaasService are
 * authenticated with what was set here last.
 */
public class CloudBussiness {

    private static volatile CloudBussiness instance;

    private String host;
    private int port;
    private int https;
    private String userName;
    private String password;

    public static CloudBussiness getInstance() {
        if (instance == null) {
            synchronized (CloudBussiness.class) {
                if (instance == null) {
                    instance = new CloudBussiness();
                }
            }
        }
        return instance;
    }

    public synchronized void setResetParams(String host, int port, int https, String userName, String password) {
        this.host = host;
        this.port = port;
        this.https = https;
        this.userName = userName;
        this.password = password;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized String getPassword() {
        return password;
    }
}
