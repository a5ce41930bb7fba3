/*
 * STAND-IN for the passport SDK's result of a web login.
 */
package com.baidu.sapi2.shell.result;

import com.baidu.sapi2.result.SapiResult;

public class WebAuthResult extends SapiResult {
}
