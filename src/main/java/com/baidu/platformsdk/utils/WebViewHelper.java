package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a WebView that shows one of the SDK's pages.
 */
public final class WebViewHelper {
    private WebViewHelper() {
    }

    /**
     * Runs the page's scripts and keeps its links in the view.
     */
    public static void configure(Activity activity, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Off by default; pages that use localStorage need it.
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links loading in this view instead of in a browser.
        webView.setWebViewClient(new WebViewClient());
    }
}
