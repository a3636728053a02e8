/*
 * Callbacks from a web view: page load finished, plus access to its text selection handler.
 */
package com.brivivo.app.js;

import android.webkit.WebView;

public interface TEWebViewListener {
	public void onPageFinished(WebView view);
	
	public ITextSelection getTextSelection();
}
