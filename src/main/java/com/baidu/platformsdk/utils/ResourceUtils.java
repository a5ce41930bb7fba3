/*
 * Looks up a string resource by name in the game's package and returns its text; an unknown name
 * resolves to id 0, which getString rejects.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * Texts of the SDK's string resources.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(Context context, String name) {
        return context.getString(ResourceUtil.getIdentifier(context, name, "string"));
    }
}
