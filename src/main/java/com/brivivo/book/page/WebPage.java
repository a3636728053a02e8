/*
 * Renders a byte buffer as HTML in an Android WebView, and can make that view visible.
 */
package com.brivivo.book.page;

import android.view.View;
import android.webkit.WebView;

public class WebPage extends AbsPage {
    public WebView mWebView = null;

    public WebPage(WebView v) {
        mWebView = v;
    }

    @Override
    public void show(byte[] buf) {
        if (mWebView != null) {
            // Null base and history URLs load the markup as inline data with no base for relative
            // links.
            mWebView.loadDataWithBaseURL(null, new String(buf), "text/html", "UTF-8", null);
        }
    }

    public void showView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }
}
