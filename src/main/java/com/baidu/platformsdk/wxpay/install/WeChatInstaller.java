/*
 * Reports how usable the installed WeChat is by comparing its version code with the login minimum.
 * It also downloads a package on a worker thread, reporting back through the main looper, and
 * feeds a downloaded file into a system install session. A caller runs download first and hands
 * the file from onComplete to install; the only thing calls share is the cache file named after
 * the download id.
 */
package com.baidu.platformsdk.wxpay.install;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.wxpay.WeChatStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Finds the installed WeChat, and downloads and installs it.
 */
public final class WeChatInstaller {
    public static final String PACKAGE_NAME = "com.tencent.mm";
    /** The oldest WeChat build that supports logging in to other apps. */
    public static final int MIN_LOGIN_VERSION_CODE = 1020;

    private WeChatInstaller() {
    }

    /**
     * A build of 1000 gives version 1 and updateStatus 1; a build of 2000 gives version 2 and
     * updateStatus 0.
     */
    public static WeChatStatus checkStatus(Activity activity) {
        WeChatStatus status = new WeChatStatus();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            boolean ready = info.versionCode >= MIN_LOGIN_VERSION_CODE;
            status.version = ready ? 2 : 1;
            status.updateStatus = ready ? 0 : 1;
        } catch (PackageManager.NameNotFoundException e) {
            // updateStatus keeps its default of 0 when WeChat is not installed.
            status.version = 0;
        }
        return status;
    }

    /**
     * Downloads url off the main thread into the app's cache as download number id.
     */
    public static void download(final Activity activity, final int id, final String url, final DownloadListener listener) {
        // Listener calls are posted to this handler so they run on the main thread, as
        // DownloadListener promises, while the copy itself runs on the worker thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Downloads with the same id reuse and overwrite the same cache file.
                final File file = new File(activity.getCacheDir(), "wechat_" + id + ".apk");
                try {
                    URLConnection connection = new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // The length is -1 when the server sends none, and then no progress is posted
                    // at all.
                    final long length = connection.getContentLengthLong();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (length > 0) {
                                // Multiplying the long count before dividing keeps precision and
                                // avoids int overflow: 8192 bytes out of 16384 give 50.
                                final int percent = (int) (done * 100 / length);
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(percent);
                                    }
                                });
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    // onComplete is posted only after both streams are closed, so the file is
                    // whole when the listener receives it.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(file);
                        }
                    });
                } catch (final IOException e) {
                    // The partial file is removed before the failure is reported; this branch also
                    // covers a malformed URL or an unreachable host, since both raise an
                    // IOException.
                    file.delete();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(String.valueOf(e));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Hands the downloaded package to the system installer, which asks the user to confirm.
     */
    public static void install(Activity activity, File apk) {
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        try {
            // createSession and openSession may throw IOException, which only reaches the log
            // below.
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(sessionId);
            try {
                InputStream in = new FileInputStream(apk);
                // The file is written whole, from offset 0 with its known length, under its own
                // file name inside the session.
                OutputStream out = session.openWrite(apk.getName(), 0, apk.length());
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    // fsync flushes the written bytes to the session before the stream closes and
                    // the session commits.
                    session.fsync(out);
                } finally {
                    in.close();
                    out.close();
                }
                // The install status is delivered by starting the calling activity's own class
                // again, with the session id as the request code.
                Intent done = new Intent(activity, activity.getClass());
                session.commit(PendingIntent.getActivity(activity, sessionId, done, PendingIntent.FLAG_IMMUTABLE).getIntentSender());
            } finally {
                // The session is closed whether the commit ran or a copy step threw.
                session.close();
            }
        } catch (IOException e) {
            // A failure is only logged; the caller gets no result back from this method.
            LogUtils.d("BaiduPlatformSDK", "install failed: " + e);
        }
    }
}
