package com.baidu.platformsdk.wxpay.install;

import java.io.File;

/**
 * Told on the main thread how a download goes.
 */
public interface DownloadListener {
    /**
     * percent is sent only when the server gives the size.
     */
    void onProgress(int percent);

    void onFailed(String reason);

    void onComplete(File file);
}
