package com.baidu.platformsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks the permissions that installing a downloaded app needs; where one is missing it asks the
 * user for it and answers false, so that the caller tries again later.
 */
public final class PermissionUtils {
    private static final int REQUEST_WRITE = 1001;

    private PermissionUtils() {
    }

    public static boolean checkApkInstallPermission(Activity activity) {
        // Below Android 8 unknown sources are not a per-app setting, so there is nothing to ask
        // for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
            return true;
        }
        // Opens this app's settings page and does not wait for the user, so the caller has to
        // check again when the user returns.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())));
        return false;
    }

    /**
     * Needed only from Android 6 to 9: earlier it is granted at install, later it no longer exists
     * for an app's own files.
     */
    public static boolean checkWritePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer comes later to the activity's onRequestPermissionsResult with code 1001;
        // false is returned at once.
        activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
        return false;
    }
}
