/*
 * STAND-IN for the passport SDK's third-party account kinds.
 */
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    WEIXIN, QQ_SSO
}
