/*
 * STAND-IN for the passport SDK's account: what a login signs in.
 */
package com.baidu.sapi2;

public final class SapiAccount {
    public String bduss;
    public String username;
    public String uid;
}
