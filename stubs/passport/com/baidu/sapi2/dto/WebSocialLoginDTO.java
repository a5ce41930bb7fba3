/*
 * STAND-IN for the passport SDK's third-party login request.
 */
package com.baidu.sapi2.dto;

import com.baidu.sapi2.utils.enums.SocialType;

public final class WebSocialLoginDTO {
    public SocialType socialType;
}
