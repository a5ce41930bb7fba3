/*
 * STAND-IN for the passport SDK's result: 0 or a failure code, and a message.
 */
package com.baidu.sapi2.result;

public class SapiResult {
    public int resultCode;
    public String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
