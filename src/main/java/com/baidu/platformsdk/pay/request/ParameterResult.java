package com.baidu.platformsdk.pay.request;

/**
 * The cash order and the parameter string its channel pays with.
 */
public class ParameterResult {
    public String cashOrderSerial;
    /**
     * Kept as one string; this class neither splits nor parses it.
     */
    public String parameter;
}
