package com.baidu.platformsdk.pay.request;

/**
 * The state of a payment.
 */
public class PayStatusResult {
    public int status;
    public String jumpInfo;
    /**
     * May be null, so check it before reading its fields.
     */
    public ParameterResult parameterResult;
}
