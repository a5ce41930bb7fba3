/*
 * STAND-IN for the passport SDK's session holder: the account of the last successful login.
 */
package com.baidu.sapi2;

public final class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private volatile SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiAccount getSession() {
        return session;
    }

    void setSession(SapiAccount session) {
        this.session = session;
    }
}
