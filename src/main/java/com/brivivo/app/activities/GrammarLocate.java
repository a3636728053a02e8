/*
 * Shows a grammar HTML file in a WebView, highlighted and scrolled to a sentence passed in the
 * launching intent. onCreate sets up the WebView and reads the sentence. onStart reads the file
 * block by block as GB2312 text and stops at the first block where findPosition matches. It then
 * wraps the match in a span with id "location" and loads that block. When the page finishes
 * loading, the client registered in onCreate scrolls to that span.
 */
package com.brivivo.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivivo.app.R;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.app.utils.ToolUtils;
import com.brivivo.book.reader.TextBlockReader;
import com.brivivo.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Text location
 *
 */
public class GrammarLocate extends Activity {
	/**
	 * Intent extra key whose value is the sentence to locate.
	 */
	public static String EXTRA_SENTENCE = "EXTRA_SENTENCE";
	
	private String mSt = ""; 
	private StringBuffer mContent = new StringBuffer();
	private WebView mStWebView = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grammar_locate_layout);
		mStWebView = (WebView) findViewById(R.id.grammar_locate_st_web_view);
		mStWebView.getSettings().setJavaScriptEnabled(true);
		
		mStWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("onPageFinished");
                // Scrolls vertically to the top offset of the highlight span inserted in onStart.
                view.loadUrl("javascript:window.scroll( 1, document.getElementById('location').offsetTop );");
            }
        });
		
		Intent intent = getIntent();
		mSt = intent.getStringExtra(EXTRA_SENTENCE);

	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onStart() {
		super.onStart();
		String content = "";
		TextBlockReader reader = new TextBlockReader();
		reader.open(PathUtils.getGrammarPath() + "/grammar.htm");
		reader.setSectionSize(3000);
		reader.setCurSection(0 , 0);
		LogUtils.d("----Section---[" + reader.getCurBegin() + "-" + reader.getCurEnd() + "]");
		int[] location = null;
		byte[] buf = reader.readNextBlock();
		
		// Each block is searched on its own, so only the matching block is shown, or the last
		// block read if none matches.
		while((buf !=null) && (buf.length > 0)) {
			try {
				content = new String(buf, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			location = findPosition(content, mSt);
			if(location != null)
				break;
			
			buf = reader.hasNext() ? reader.readNextBlock() : null;
		}
		reader.close();
		
		if(location != null) {
			StringBuffer sb = new StringBuffer(content);
			String positionLabel = "<span id=\"location\" style=\"background:#EBF81F;color:#FF0000;"
					+ "border:1px solid #888888;border-radius:5px;\">";
			// The closing tag goes in before the opening one so that location[0] stays valid.
			// Inserting the label first would shift the end offset by the label's length.
			sb.insert(location[1], "</span>");
			sb.insert(location[0], positionLabel);
			content = sb.toString();
		}
		mStWebView.loadDataWithBaseURL(""
					, "<html><meta http-equiv='Content-Type' content='text/html; charset=GB2312;'>"
					+ "<head></head><body>" + content + "</body></html>"
					, "text/html", "UTF-8", "");
		
	}

	/**
	 * Search start and end position of sentence.
	 * 
	 * @param content	"In getting the position, it will be not Chinese, which can ensure that the perfect matching."
	 * @param target	"It will be not Chinese"
	 * @return start and end offsets of the sentence in content, or null if not found
	 */
	private int[] findPosition(String content, String target) {
		if(TextUtils.isEmpty(target) || TextUtils.isEmpty(content))
			return null;
		
		// Only the first, middle and last words of the sentence are used for matching.
		List<String> words = ToolUtils.sentenceToPerWord(target);
		if(words.isEmpty())
			return null;
		
		int[] result = new int[2];
		int start = 0;
		int tmp,p;
		String s,e,t;
		s = words.get(0);
		e = words.get(words.size() - 1);
		if(words.size() > 1)
			t = words.get(words.size() / 2);
		else
			t = s;
		//Find s
		while(start < content.length()) {
			// For each occurrence of the first word, the code looks for the middle and last words
			// in a window after it. For example, a 20-character target whose 3-character first
			// word is at offset 10 gives the window 13 to 53.
			tmp = content.indexOf(s, start);
			if(tmp == -1)
				break;
			
			start = tmp;
			start += s.length();
			//Search of the last word appeared in 2 times of words length
			String substr = content.substring(start, Math.min(content.length(), start + target.length() * 2));
			if(substr.contains(t) && substr.contains(e)) {
				result[0] = tmp;
				// The end offset is the end of the first occurrence of the last word after the
				// first word.
				result[1] = content.indexOf(e, start) + e.length();
				return result;
			}
		}
		
		return null;
	}
	
	
	/**
	 * Only logs the message.
	 */
	public void alert(String msg) {
		Log.i("JAVA", msg);		
	}
	
	public void scrollTop(int scrollTop) {
		Log.i("Top:","" + scrollTop);
	}
	
}
