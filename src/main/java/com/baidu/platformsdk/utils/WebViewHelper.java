package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a WebView that shows one of the SDK's pages.
 */
public final class WebViewHelper {
    private WebViewHelper() {
    }

    /**
     * Runs the page's scripts, keeps its links in the view and opens its downloads in a browser.
     */
    public static void configure(final Activity activity, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, length) ->
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }
}
