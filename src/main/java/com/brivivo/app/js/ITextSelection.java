/*
 * Contract between a web view's selection script and native selection handling. Subclasses supply
 * the touch, selection and menu behavior. The base keeps the search host given to its constructor
 * and adds two logging methods the script can call, both writing under one tag.
 */
package com.brivivo.app.js;

import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;

import com.brivivo.app.view.TEWebView;

public abstract class ITextSelection {
	static final String TAG = "TextSelectionJavascriptInterface";
	/**
	 * Name under which this object is meant to be registered with the web view, returned by
	 * getInterfaceName.
	 */
	final String interfaceName = "TextSelection";
	protected ISearchResult searchResult = null;
	
	public ISearchResult getSearchResult() {
		return searchResult;
	}

	abstract public void selectionChanged(String text);
	/**
	 * x and y are passed to the page script; absY is stored as the vertical anchor for placing the
	 * control menu.
	 */
	abstract public void longTouch(float x, float y, float absY);
	abstract public void touchDown(MotionEvent event);
	abstract public void touchUp(MotionEvent event);
	abstract public void touchMove(MotionEvent event);

	abstract public void clearSelection();
	abstract public void setWebView(TEWebView webView);
	abstract public void selectFinished(String text);
	abstract public void recvSentence(String text);
	abstract public void setTopOffset(int offset);

	public ITextSelection(ISearchResult result) {
		super();
		searchResult = result;
	}

	@JavascriptInterface
	public void jsLog(String text) {
		Log.i(TAG, text);
	}

	@JavascriptInterface
	public void jsError(String text) {
		Log.e(TAG, text);
	}

	public String getInterfaceName() {
		return interfaceName;
	}
}
