/*
 * Links a page's text-selection script to native menus. Methods the script calls post messages to
 * ConnHandler on the creating thread, which then shows the choose menu, opens the control menu or
 * saves the finished selection. Native code drives the script back by loading javascript: URLs on
 * the attached web view. A selection flag marks a highlight started by a long touch, and a control
 * flag marks an open control menu so the next touch down closes it. setWebView must run before
 * longTouch or a save, since both use the web view directly.
 */
package com.brivivo.app.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.brivivo.app.utils.ToolUtils;
import com.brivivo.app.view.TEWebView;
import com.brivivo.thumb.sort.DefaultDictModel;
import com.brivivo.thumb.sort.DefaultDictSentence;

import java.util.Locale;

public abstract class TextSelectionBase extends ITextSelection {
	/**
	 * Message codes sent from the script-called methods to ConnHandler; each message carries its
	 * text under the key TEXT.
	 */
	private final static int CONN_SELECTION_CHANGED = 0;
	private final static int CONN_RECEIVE_SENTENCE = 1;
	private final static int CONN_SELECT_FINISHED = 2;
	/**
	 * Selection modes; selectFinishedProcess stores SENTENCE as record type 0 and TRANSLATE as
	 * record type 1.
	 */
	private final static int SENTENCE = 0;
	private final static int TRANSLATE = 1;

	protected abstract void showChooseMenu(TEWebView webView, String text);

	protected abstract void showControlMenu(TEWebView webView);

	protected abstract void closeControlMenu();

	private Context mContext = null;
	private boolean mSelectFlag = false;
	private TEWebView mWebView = null;
	private Messenger mConnMsger = null;
	private boolean mControlFlag = false;
	/**
	 * Set by longTouch; the Y value holds the absolute Y, not the page Y, and is later used to
	 * place the control menu.
	 */
	private float mTouchX = 0, mTouchY = 0;
	private int mSelectType = SENTENCE;

	public TextSelectionBase(Context context, ISearchResult result) {
		super(result);
		mContext = context;
		mConnMsger = new Messenger(new ConnHandler());
	}

	@Override
	public void setWebView(TEWebView webView) {
		Log.i(TAG, "setWebView");
		mWebView = webView;
	}

	/**
	 * JavaScript-interface methods run on a thread owned by the web view, so this only forwards
	 * the text to ConnHandler, which handles it on the thread that created this object.
	 */
	@JavascriptInterface
	public void selectionChanged(String text) {
		Message msg = Message.obtain(null, CONN_SELECTION_CHANGED);
		Bundle data = new Bundle();
		data.putString("TEXT", text);
		msg.setData(data);
		try {
			mConnMsger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void recvSentence(String text) {
		Message msg = Message.obtain(null, CONN_RECEIVE_SENTENCE);
		Bundle data = new Bundle();
		data.putString("TEXT", text);
		msg.setData(data);
		try {
			mConnMsger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag is cleared even when no web view is attached.
	 */
	public void clearSelection() {
		if (mWebView != null) {			
			mWebView.loadUrl("javascript:android.selection.clearSelection();");
		}
		mSelectFlag = false;
	}

	@Override
	public void longTouch(float x, float y, float absY) {
		mTouchX = x;
		mTouchY = absY;
		// Locale.CHINA keeps a dot as the decimal separator, so %f yields a number like 12.500000
		// that the script can parse; a comma-decimal locale would break the call.
		final String script = String.format(Locale.CHINA,
				"javascript:android.selection.longTouch(%f, %f);", x, y);
		Log.i(TAG, script);
		mWebView.loadUrl(script);
		mSelectFlag = true;
	}

	public void touchDown(MotionEvent event) {
		// An open control menu takes priority: the touch closes it together with the selection.
		// Otherwise a touch only drops an active highlight.
		if (mControlFlag) {
			closeMenu();
		} else {
			if (mSelectFlag) {
				clearSelection();
			}
		}
	}

	private void closeMenu() {
		clearSelection();
		mControlFlag = false;
		closeControlMenu();
	}

	public void touchUp(MotionEvent event) {
	}

	public void touchMove(MotionEvent event) {
	}

	// Hands JavaScript callbacks over to the thread that created this object
	@SuppressLint("HandlerLeak")
	private class ConnHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONN_SELECTION_CHANGED: {
				Bundle data = msg.getData();
				String str = data.getString("TEXT");
				selectionChangedProcess(str);
				break;
			}

			case CONN_RECEIVE_SENTENCE: {
				Bundle data = msg.getData();
				String str = data.getString("TEXT");
				recvSentenceProcess(str);
				break;
			}

			case CONN_SELECT_FINISHED: {
				Bundle data = msg.getData();
				String str = data.getString("TEXT");
				selectFinishedProcess(str);
				break;
			}
			}
		}
	}

	protected float getTouchX() {
		return mTouchX;
	}

	protected float getTouchY() {
		return mTouchY;
	}

	/**
	 * Text is copied only when it is non-empty, but the toast is shown in every case.
	 */
	protected void copyText(CharSequence text) {
		ClipboardManager clipboard = (android.text.ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (!TextUtils.isEmpty(text)) {
			clipboard.setText(text);
		}
		Toast.makeText(mContext, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The web view's current scale is passed to the script. The mode set here decides the record
	 * type saved later.
	 */
	protected void selectTranslate() {
		mSelectType = TRANSLATE;
		if (mWebView != null) {
			final String script = String.format(Locale.CHINA,
					"javascript:android.selection.selectTranslate(%f);",
					mWebView.getScale());
			mWebView.loadUrl(script);
		}
	}

	protected void selectSentence() {
		if (mWebView != null) {
			final String script = String.format(Locale.CHINA,
					"javascript:android.selection.selectSentence(%f);",
					mWebView.getScale());
			mWebView.loadUrl(script);
		}
		mSelectType = SENTENCE;
	}

	/**
	 * Direction and confirm actions from the control menu; each is forwarded to the script as a
	 * call with no arguments.
	 */
	protected void selectUp() {
		if (mWebView != null) {
			mWebView.loadUrl("javascript:android.selection.selectUp()");
		}
	}

	protected void selectDown() {
		if (mWebView != null) {
			mWebView.loadUrl("javascript:android.selection.selectDown()");
		}
	}

	protected void selectLeft() {
		if (mWebView != null) {
			mWebView.loadUrl("javascript:android.selection.selectLeft()");
		}
	}

	protected void selectRight() {
		if (mWebView != null) {
			mWebView.loadUrl("javascript:android.selection.selectRight()");
		}
	}

	protected void selectOk() {
		if (mWebView != null) {
			mWebView.loadUrl("javascript:android.selection.selectOk()");
		}
	}

	private void selectionChangedProcess(String text) {
		showChooseMenu(mWebView, text);
	}

	/**
	 * Builds a dictionary record from the trimmed, filtered text, the current search word when a
	 * search host exists, the web view's name and the selection mode. A toast then reports whether
	 * the insert succeeded or failed. Afterwards the control flag is cleared and the selection
	 * removed, so the next touch starts fresh.
	 */
	public void selectFinishedProcess(String text) {
		text = text.trim();
		String sentence = ToolUtils.filterDictEnglish(text);
		DefaultDictModel model = new DefaultDictModel();
		DefaultDictSentence st = new DefaultDictSentence();
		if (searchResult != null) {
			st.setWord(searchResult.getWord());
		}
		st.setSentence(sentence);
		st.setDictName(mWebView.getName());
		if (mSelectType == SENTENCE) {
			st.setType(0);
		} else {
			st.setType(1);
		}
		if (model.insert(st)) {
			Toast.makeText(
					mContext,
					Html.fromHtml(sentence
							+ "<br/>已定制到您的拇指英语词典，请及时词句排序复习！"),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, Html.fromHtml(sentence + "<br/>入库错误"),
					Toast.LENGTH_SHORT).show();
		}
		mControlFlag = false;
		clearSelection();
	}

	/**
	 * The text is ignored; receiving a sentence only opens the control menu and marks it open for
	 * touchDown.
	 */
	private void recvSentenceProcess(String text) {
		showControlMenu(mWebView);
		mControlFlag = true;
	}

	@JavascriptInterface
	public void selectFinished(String text) {
		// Empty or null text is dropped before any message is posted.
		if (!TextUtils.isEmpty(text)) {
			Message msg = Message.obtain(null, CONN_SELECT_FINISHED);
			Bundle data = new Bundle();
			data.putString("TEXT", text);
			msg.setData(data);
			try {
				mConnMsger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@JavascriptInterface
	public void setTopOffset(int offset) {
		if (searchResult != null)
			searchResult.setTopOffset(offset);
	}
}
