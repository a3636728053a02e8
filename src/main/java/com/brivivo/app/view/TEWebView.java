/*
 * Displays an HTML fragment inside a page built from collected stylesheet and script tags, and
 * routes link taps and touch gestures to collaborators. setup() installs a WebViewClient that
 * turns every link load into a word lookup on the ISearchResult, records zoom changes and forwards
 * page-finished events to the registered TEWebViewListener. Callers add scripts and set the body
 * with setHtml before load(), because makeHtml reads them only at that point. Touch events and
 * long clicks go to the listener's text selection, and the touch-down point is saved for the long
 * click that follows.
 */
package com.brivivo.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivivo.app.js.ISearchResult;
import com.brivivo.app.js.TEWebViewListener;

import java.util.List;

@SuppressLint("DefaultLocale") public class TEWebView extends WebView implements View.OnLongClickListener, View.OnTouchListener {
	private static final String TAG = "TEWebView";
	
	protected ISearchResult searchResult = null;
	protected int mContentWidth = 0;
	protected float mCurrentScale = 1.00f;
	
	protected final String mScriptRoot = "file:///android_asset/";
	protected String mCss = "";
	protected String mJs = "";
	protected String mTitle = "";
	protected String mHtml = "";
	/**
	 * Last scale reported by onScaleChanged; it stays 0 until the first zoom change.
	 */
	protected float mScaleSize = 0.0f;
	
	protected WebViewClient mLinkClickClient = null;
	protected TEWebViewListener mListener = null;
	
	/**
	 * Touch-down point divided by the view scale, plus the raw screen Y, saved in onTouch for use
	 * in onLongClick.
	 */
	private float mPointX = 0.0f;
	private float mPointY = 0.0f;
	private float mAbsY = 0.0f;
	
	/**
	 * 在webview上显示的页名
	 */
	private String mName = "";
	
	public TEWebView(Context context) {
		super(context);
		setup(context);
	}

	public TEWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public TEWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}
	
	public TEWebView(ISearchResult searchResult){
		super(searchResult.getContext());
		this.searchResult = searchResult; 
		setup(searchResult.getContext());
	}
	
	public TEWebView(ISearchResult searchResult,String html){
		super(searchResult.getContext());
		this.searchResult= searchResult;
		setup(searchResult.getContext());
		mHtml = html;
	}
	
	/**
	 * 设置 ISearchResult
	 * @param r ISearchResult
	 */
	public void setSearchResult(ISearchResult r){
		searchResult = r;
	}
	
	@SuppressLint("SetJavaScriptEnabled") protected void setup(Context context) {
		mLinkClickClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading (WebView view, String url) {
				Log.i(TAG, "URL:" + url);
				// 链接中 "//" 之后的部分作为要查询的单词
				String[] word = url.split("//");
				if(word.length > 1 && !TextUtils.isEmpty(word[1]) && searchResult!=null)
					searchResult.jsSearchWord(word[1]);
				
				// Returning true for every URL keeps the WebView from navigating away from the
				// loaded page.
				return true;
			}
			
			@SuppressLint("NewApi") @Override
			public void onScaleChanged (WebView view, float oldScale, float newScale) {
				mScaleSize = newScale;
			}
			
			@Override
			public void onPageFinished (WebView view, String url) {
				if(mListener != null)
					mListener.onPageFinished(view);
			}
		};
		
		getSettings().setBuiltInZoomControls(false);//是否支持手动缩放
		getSettings().setBlockNetworkImage(false);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setStandardFontFamily("KingSoft");//设置字体
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		getSettings().setGeolocationEnabled(false);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		setOnLongClickListener(this);
		setOnTouchListener(this);
		setWebViewClient(mLinkClickClient);
	}

	public void addScripts ( List<String> scripts ) {
		if(scripts == null)
			return;
		// Entries ending in neither .css nor .js are ignored; each call appends, so calling twice
		// adds the same tags twice.
		for(String script : scripts) {
			if(script.endsWith(".css"))
				mCss += "<link href=\"" + script + "\" rel=\"stylesheet\" type=\"text/css\" />";
			else if(script.endsWith(".js"))
				mJs += "<script src=\"" + script + "\"></script>";
		}
	}
	
	public void addScripts ( String path, List<String> scripts ) {
		if(scripts == null)
			return;
		// Works like the one-argument form but prefixes each name with path and a slash, e.g. path
		// "css" and "a.css" give href "css/a.css".
		for(String script : scripts) {
			if(script.endsWith(".css"))
				mCss += "<link href=\"" + path+"/" + script + "\" rel=\"stylesheet\" type=\"text/css\" />";
			else if(script.endsWith(".js"))
				mJs += "<script src=\"" + path+"/" + script + "\"></script>";
		}
		
	}

	public void setHtml (String html) {
		mHtml = html;
	}
	public String getHtml(){
		return mHtml;
	}
	public void load () {
		// Using the asset root as the base URL lets relative script and stylesheet paths resolve
		// against the app's assets.
		loadDataWithBaseURL(mScriptRoot, makeHtml(), "text/html", "utf-8", "");
	}
	
	private String makeHtml() {
		// Stylesheet tags come before script tags in the head, and the body fragment is inserted
		// exactly as given.
		return "<html><head><title>" + mTitle + "</title>"  + 		
					 	"<style>body{background:#FFFFFF;}</style>" + 
					 	mCss + mJs +
					 	"</head>" +
					 	"<body >" + 
					 	mHtml + "</body></html>";
	}

	/**
	 * 注册外部的 listener 到当前的 webview
	 * @param l
	 */
	public void registerListener ( TEWebViewListener l ) {
		mListener = l;
		// Also binds this view to the listener's text selection, so that selection object can work
		// on this WebView.
		if(l.getTextSelection() != null) {
			l.getTextSelection().setWebView(this);
		}
	}
	
	public void unregisterListener ( TEWebViewListener l ){
		// Clears the listener only when l is the current one, so an older listener cannot remove a
		// newer one.
		if(mListener == l)
			mListener = null;
	}
	
	@Override
	public boolean onLongClick ( View v ) {
		if(mListener == null) {
			Log.i(TAG, "listener is null");
			// Returning false lets the long click fall through to default handling when no
			// listener is set.
			return false;
		}
		if(mListener.getTextSelection() != null) {
			mListener.getTextSelection().longTouch( mPointX, mPointY, mAbsY );
		}
		return true;
	}
	
	
	/**
	 * 当前的scale值
	 * @return scale float
	 */
	public float getScaleSize() {
		return mScaleSize;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(mListener != null) {
			if(event.getAction()==MotionEvent.ACTION_DOWN) {
				if(mListener.getTextSelection() != null)
					mListener.getTextSelection().touchDown(event);
				// Dividing by getScale() turns screen pixels into unscaled page coordinates: x 300
				// at scale 1.5 is stored as 200.
				mPointX = event.getX() / getScale();
				mPointY = event.getY() / getScale();
				mAbsY = event.getRawY();
			}
			else if(event.getAction()==MotionEvent.ACTION_MOVE) {
				if(mListener.getTextSelection() != null){
					mListener.getTextSelection().touchMove(event);
					
				}
			}
			else if(event.getAction()==MotionEvent.ACTION_UP) {
				if(mListener.getTextSelection() != null){
					mListener.getTextSelection().touchUp(event);
				}
			}
		}
		// Always returns false so the WebView still gets the event for scrolling, zooming and the
		// long-click detection that onLongClick depends on.
		return false;
	}
	
	/**
	 * 设置该webview的名字
	 * @param name String
	 */
	public void setName(String name){
		mName = name;
	}
	/**
	 * 获取该webview的名字
	 * @return String
	 */
	public String getName(){
		return mName;
	}
}
