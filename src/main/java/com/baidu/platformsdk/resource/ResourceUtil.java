package com.baidu.platformsdk.resource;

import android.content.Context;

/**
 * Finds the SDK's resources by name, so that they resolve inside the game's package.
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    /**
     * Looks the name up in the game's package, not the SDK's; gives 0 when no such resource
     * exists.
     */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Same as getIdentifier.
     */
    public static int getResId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }
}
