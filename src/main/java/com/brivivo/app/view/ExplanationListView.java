/*
 * Shows a word's lookups as a list: row 0 holds example sentences read from the local dict_st
 * table, and each later row holds one active MdxDict whose HTML is rendered in a TEWebView.
 * Tapping a dictionary title either flips its expansion or, when it has no content yet, sends a
 * request to the search service. The reply arrives through mMessenger, is stored in mCurDict and
 * triggers a refresh, after which getView loads the HTML once. search runs assignWord, which
 * resets every dictionary, then showFirstExplanation, which rebuilds row 0 and queries the first
 * dictionary. setDicts must run before search, since both later steps iterate mDicts.
 */
package com.brivivo.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivo.app.R;
import com.brivivo.app.activities.AppApplication;
import com.brivivo.app.js.ISearchResult;
import com.brivivo.app.js.ITextSelection;
import com.brivivo.app.js.TEWebViewListener;
import com.brivivo.app.js.TextSelectionFull;
import com.brivivo.app.search.MdxDict;
import com.brivivo.app.service.SearchService;
import com.brivivo.app.utils.ToolUtils;
import com.brivivo.thumb.sort.DefaultDictSentence;
import com.brivivo.thumb.utils.TableManager;
import com.brivivo.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class ExplanationListView extends ListView implements ISearchResult {	
	/**
	 * Static, so the value is shared by every instance; setTopOffset stores it and then scrolls
	 * 200 pixels below it.
	 */
	public static int sTopOffset = 0;
	
	/**
	 * Title backgrounds cycle by row position modulo six: row 0 and row 6 both get the first
	 * colour, and row 7 gets the second.
	 */
	private final static String[] COLORS = new String[] { "#E64B96", "#5F89F9", "#5FDFF9", "#3CE453", "#D4E43C", "#EE7A3A" };
	private ExplanationAdapater mAdapater = null;
	private List<MdxDict> mDicts = null;
	private ExplanationListener mExplanationListener = null;
	private OnClickListener mTitleClickListener = null;
	private TEWebViewListener mWebViewListener = null;
	private List<ITextSelection> mTextSelectionJavascriptInterfaces = null;
	/**
	 * Dictionary whose search reply is awaited or being shown. showExplanation writes into it, and
	 * getView sets it back to null once that dictionary's HTML is loaded, so a reply with no
	 * pending toggle is dropped.
	 */
	private MdxDict mCurDict = null;
	private boolean mThumbDictExpanded = false;
	/**
	 * HTML for row 0, rebuilt by showFirstExplanation and compared against the web view's HTML in
	 * getView to decide on a reload.
	 */
	private String mThumDictContent = "";
	private String mWord = "";
	/**
	 * When set and mLocationSentence is not empty, each reply gets that sentence wrapped in a
	 * highlighted span with id location, and the row-1 web view runs the locate script once its
	 * page finishes.
	 */
	private boolean mLocationFlag = false;
	private String mLocationSentence = "";
	
	@SuppressLint("HandlerLeak")
	private Messenger mMessenger = new Messenger(new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SearchService.RES_ENGINE_SEARCH_ASSIGN_SUCCESS:
			case SearchService.RES_ENGINE_SEARCH_ASSIGN_ERROR:	// 未查到：按空释义处理
				showExplanation(msg);
				break;				
			}
		}
	});
	
	public ExplanationListView(Context context) {
		super(context);
		init();
	}

	public ExplanationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExplanationListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		initListeners();
	}
	
	private void initListeners() {
		mTitleClickListener = new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The tag is the row position set in getView. Row 0 only flips its own visibility,
				// and other rows map to mDicts index position minus one.
				int pos = (Integer) v.getTag();
				if (pos == 0) {
					//拇指英语词典
					mThumbDictExpanded = !mThumbDictExpanded;
					mAdapater.notifyDataSetChanged();
				} else {
					toggleExplanation(pos - 1);
				}				
			}
		};
		
		mExplanationListener = new ExplanationListener() {
			
			@Override
			public void searchDict(MdxDict dict) {
				// The request carries the dictionary as a parcelable and names mMessenger as
				// replyTo, so the service answer lands in the handler above. If sending throws,
				// only the stack trace is printed and no reply follows.
				if (AppApplication.getSearchMsger() == null) {
					Toast.makeText(getContext(), "搜索服务已经停止", Toast.LENGTH_SHORT).show();;
				} else {
					Message msg = Message.obtain(null, SearchService.REQ_ENGINE_SEARCH_ASSIGN);
					Bundle data = new Bundle();
					data.putParcelable(SearchService.QUERY_DICT, dict);
					msg.setData(data);
					msg.replyTo = mMessenger;
					try {
						AppApplication.getSearchMsger().send(msg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void searchWord(String word) {
				ExplanationListView.this.search(word);				
			}
		};
	}
	
	/**
	 * Grows the list to count entries and keeps the existing ones, so each row position keeps the
	 * same TextSelectionFull object across calls; the list never shrinks.
	 */
	private void initJavascriptInterfaces(int count) {
		if (mTextSelectionJavascriptInterfaces == null) {
			mTextSelectionJavascriptInterfaces = new LinkedList<ITextSelection>();
		}
		for (int i=mTextSelectionJavascriptInterfaces.size(); i<count; i++) {
			mTextSelectionJavascriptInterfaces.add(new TextSelectionFull(getContext(), this));
		}
	}

	private void toggleExplanation(int pos) {
		// Recorded before any request, so the reply is applied to this dictionary.
		mCurDict = mDicts.get(pos);
		// Content already fetched, even when empty, means a tap only flips expansion; otherwise a
		// search is sent and the reply expands the row.
		if (mCurDict.isHasContent()) {
			mCurDict.setExpand(!mCurDict.isExpand());
			if (mAdapater != null) {
				mAdapater.notifyDataSetChanged();
			}
		} else {
			if (mExplanationListener != null) {
				mExplanationListener.searchDict(mCurDict);
			} else {
				Toast.makeText(getContext(), "查询失败", Toast.LENGTH_SHORT).show();
			}
		}		
	}
	
	/**
	 * Builds the row-0 HTML for mWord, makes row 0 visible and refreshes the list, then expands or
	 * queries the first dictionary (row 1), if there is one. The word is HTML-encoded in the
	 * heading, but sentences are appended as stored. Double quotes in the word are doubled so it
	 * stays inside the quoted SQL literal. A null result shows a placeholder instead of a list.
	 */
	public void showFirstExplanation() {
		mThumbDictExpanded = true;
		StringBuilder sb = new StringBuilder();
		
		sb.append("<div style='margin-top:20px;margin-bottom:20px;font-size:20px;font-weight:bold;color:#375593;'>" + TextUtils.htmlEncode(mWord) + "</div>");
		// For example the word say "hi" gives the condition word="say ""hi"""; the trimmed word is
		// queried, but the heading above shows it untrimmed.
		List<Object> objs = TableManager.getAll("select * from dict_st where word=\"" + mWord.trim().replace("\"", "\"\"") + "\"", DefaultDictSentence.class, "dict_st", "dict");
		if (objs != null) {
			sb.append("<ul>");
			for (Object obj : objs) {
				DefaultDictSentence st = (DefaultDictSentence) obj;
				sb.append("<li style='color:#3B5AB1;'>" + st.getSentence() + "</li><br/>");
			}
			sb.append("</ul>");
		} else {
			sb.append("无");
		}
		sb.append("<br/>");
		mThumDictContent = sb.toString();
		if (mAdapater != null) {
			mAdapater.notifyDataSetChanged();
		}
		// Right after assignWord has cleared hasContent, this sends a search for the first
		// dictionary instead of collapsing it.
		if (!mDicts.isEmpty()) {
			toggleExplanation(0);
		}
	}
		
	private void showExplanation(Message msg) {
		// A reply without a result, such as the error case, is treated as an empty explanation.
		String result = msg.getData().getString(SearchService.KEY_DICT_RESULT, "");
		if (mLocationFlag && !mLocationSentence.isEmpty()) {
			int[] pos = findPosition(result, mLocationSentence);
			if (pos != null) {
				StringBuffer sb = new StringBuffer(result);
				String locationTag = "<span id=\"location\" style=\"background:#EBF81F;color:#FF0000;border:1px solid #888888;border-radius:5px;\">";
				// The closing tag goes in first at the later offset so pos[0] stays valid;
				// inserting the opening tag first would shift the end position by the tag's
				// length.
				sb.insert(pos[1], "</span>");
				sb.insert(pos[0], locationTag);
				result = sb.toString();
			}			
		}
		if (mCurDict != null) {
			mCurDict.setExplanation(result);
			// Marking content even for an empty result means later taps toggle instead of
			// searching again; an empty result only shows a toast and skips the refresh.
			mCurDict.setHasContent(true);
			mCurDict.setExpand(true);
			if (result.isEmpty()) {
				Toast.makeText(getContext(), "未查到词义", Toast.LENGTH_SHORT).show();
			} else {
				if (mAdapater != null) {
					mAdapater.notifyDataSetChanged();
				}
			}
		}
	}
	
	public List<MdxDict> getDicts() {
		return mDicts;
	}
	
	/**
	 * Only the first call builds the adapter. Each call adds JavaScript interfaces until there is
	 * one per row (dictionaries plus row 0), so rows of a longer list get theirs too.
	 */
	public void setDicts(List<MdxDict> dicts) {
		// 词典设置中已禁用的词典不参与查询
		mDicts = new LinkedList<MdxDict>();
		for (MdxDict dict : dicts) {
			if (dict.isActive()) {
				mDicts.add(dict);
			}
		}
		// Sized from the unfiltered list, so there are at least as many interfaces as rows even
		// when some dictionaries are inactive.
		if (mAdapater != null) {
			initJavascriptInterfaces(dicts.size() + 1);
			mAdapater.notifyDataSetChanged();
		} else {
			// initListeners replaces mExplanationListener with the default one here, so a listener
			// given through setExplanationListener only lasts if it is set after the first
			// setDicts.
			initListeners();
			initJavascriptInterfaces(dicts.size() + 1);
			mAdapater = new ExplanationAdapater(getContext());
			setAdapter(mAdapater);
		}
	}
	
	public void setExplanationListener(ExplanationListener listener) {
		mExplanationListener = listener;
	}

	/**
	 * pos is captured when the row view is inflated, so a recycled view keeps the interface and
	 * location behaviour of that first position. Any exception while wiring is printed and
	 * skipped.
	 */
	private void addWebListeners(final TEWebView webView, final int pos) {
		try {
			List<String> scripts = new LinkedList<String>();
			scripts.add("font.css");
			scripts.add("jquery.js");
			scripts.add("android.selection.js");
			webView.addScripts("file:///android_asset", scripts);
			mWebViewListener = new TEWebViewListener() {
				@Override
				public ITextSelection getTextSelection() {
					return mTextSelectionJavascriptInterfaces.get(pos);
				}

				@Override
				public void onPageFinished(WebView view) {
					// Only the view inflated for row 1, the first dictionary, scrolls to the
					// highlighted location.
					if (pos == 1 && mLocationFlag) {
						LogUtils.d("Location");
						view.loadUrl("javascript:android.selection.locate();");						
					}
				}
			};
			webView.registerListener(mWebViewListener);
			webView.addJavascriptInterface(mTextSelectionJavascriptInterfaces.get(pos), mTextSelectionJavascriptInterfaces.get(pos).getInterfaceName());
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}
	
	@Override
	public void jsSearchWord(String word) {
		search(word);
	}

	@Override
	public String getWord() {
		// Prefers the dictionary in flight, then the first dictionary's word, and returns an empty
		// string when there are no dictionaries.
		return mCurDict != null ? mCurDict.getWord() : (mDicts.size() > 0 ? mDicts.get(0).getWord() : "");
	}

	public void search(String word) {
		assignWord(word);
		showFirstExplanation();
	}
	
	public void assignWord(String word) {		
		mWord = word;
		// Clearing hasContent and loaded makes each dictionary search anew on its next tap and
		// reload its HTML once the reply comes.
		for (MdxDict dict : mDicts) {
			dict.setWord(word);
			dict.setHasContent(false);
			dict.setLoaded(false);
			dict.setExplanation("");
			dict.setExpand(false);
		}		
	}

	@Override
	public void setTopOffset(int offset) {
		sTopOffset = offset;
		LogUtils.d("TopOffset:" + sTopOffset);
		// Row 1 is brought to the top before scrolling by the offset plus 200 pixels.
		setSelection(1);
		scrollTo(1, sTopOffset + 200);
	}

	public void setLocationFlag(boolean flag) {
		mLocationFlag = flag;
	}
	
	public void setLocationSentence(String sentence) {
		mLocationSentence = sentence;
	}

	/**
	 * Returns the start and end offsets of the located sentence in content, or null when either
	 * string is empty or no window matches.
	 */
	private int[] findPosition(String content, String target) {
		if (!TextUtils.isEmpty(target) && !TextUtils.isEmpty(content)) {
			// look for the middle and last words shortly after each occurrence of the first word
			List<String> words = ToolUtils.sentenceToPerWord(target);
			if (!words.isEmpty()) {
				int[] idPair = new int[2];
				String start, end, mid;
				start = words.get(0);
				end = words.get(words.size() - 1);
				if (words.size() > 1) {
					mid = words.get(words.size() / 2);
				} else {
					mid = start;
				}
				// Matching is by plain substring in the raw HTML. If target "he went home" splits
				// into he, went and home and content is "xx he went home", then he is found at 3
				// and the window from 5 holds " went home". The result is [3, 15], where 15 is the
				// end of home, which starts at 11.
				for (int startPos = 0; startPos < content.length();) {
					int tmpPos = content.indexOf(start, startPos);
					if (tmpPos == -1) {
						break;
					}
					startPos = tmpPos + start.length();
					int length = target.length();
					// The window is twice the target's length, clipped at the end of content, so
					// markup between the words counts against it.
					String subStr = content.substring(startPos, Math.min(content.length(), startPos + 2 * length));
					if (subStr.contains(mid) && subStr.contains(end)) {
						idPair[0] = tmpPos;
						idPair[1] = content.indexOf(end, startPos) + end.length();
						return idPair;
					}
				}				
			}
		}
		return null;
	}
	
	private final class ExplanationAdapater extends BaseAdapter{
		
		private LayoutInflater mInflater = null;
		
		public ExplanationAdapater(Context context) {
			super();
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {			
			// Row 0 is always present, even before setDicts.
			return mDicts != null ? mDicts.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {			
			return null;
		}

		@Override
		public long getItemId(int position) {			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			ExplanationHolder holder = null;
			// Listeners and the JavaScript interface are bound once per inflated view, using the
			// position the view was first inflated for.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.explanation_list_item_layout, null);
				holder = new ExplanationHolder();
				holder.titleTextView = (TextView) convertView.findViewById(R.id.explanation_list_item_title);
				holder.titleTextView.setOnClickListener(mTitleClickListener);
				holder.explanationWebView = (TEWebView) convertView.findViewById(R.id.explanation_list_item_webview);
				holder.explanationWebView.setSearchResult(ExplanationListView.this);
				addWebListeners(holder.explanationWebView, position);
				convertView.setTag(holder);
			} else {
				holder = (ExplanationHolder) convertView.getTag();
			}
			
			if (position > 0) {
				MdxDict dict = mDicts.get(position - 1);
				holder.explanationWebView.setName(dict.getName());
				holder.titleTextView.setText(dict.getName());
				holder.titleTextView.setTag(position);
				holder.titleTextView.setBackgroundColor(Color.parseColor(COLORS[position % COLORS.length]));
				if (dict.isExpand()) {
					holder.explanationWebView.setVisibility(View.VISIBLE);
					// Loads each fetched explanation once; clearing mCurDict here ends the pending
					// reply for that dictionary.
					if (!dict.isLoaded()) {
						holder.explanationWebView.setHtml(dict.getExplanation());
						holder.explanationWebView.load();
						dict.setLoaded(true);
						mCurDict = null;
					}
				} else {
					holder.explanationWebView.setVisibility(View.GONE);
				}
			} else {
				holder.explanationWebView.setName("拇指英语词典");
				holder.titleTextView.setText("拇指英语词典");
				holder.titleTextView.setTag(0);
				holder.titleTextView.setBackgroundColor(Color.parseColor(COLORS[0]));
				// Row 0 is reloaded whenever its web view holds other HTML than mThumDictContent,
				// as after a new word or in a view recycled from another row.
				if (!holder.explanationWebView.getHtml().equals(mThumDictContent)) {
					holder.explanationWebView.setHtml(mThumDictContent);
					holder.explanationWebView.load();
				}				
				if (mThumbDictExpanded) {
					holder.explanationWebView.setVisibility(View.VISIBLE);
				} else {
					holder.explanationWebView.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
	}
	
	final class ExplanationHolder {
		public TextView titleTextView;
		public TEWebView explanationWebView;
	}
	
	public interface ExplanationListener {
		public void searchWord(String word);
		public void searchDict(MdxDict dict);
	}
}
