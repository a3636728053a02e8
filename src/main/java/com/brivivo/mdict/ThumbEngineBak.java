/*
 * Drives a second native engine: startEngine creates it and loads each dictionary path, reinit
 * unloads everything and loads the list again, and stopEngine releases it. Lookups come back as
 * bytes, decoded with the charset name the engine reports for that dictionary. Completions come
 * back as one UTF-8 string with words separated by '#'.
 */
package com.brivivo.mdict;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.brivivo.app.entry.SearchCompleteEntry;
import com.brivivo.app.search.MdxDict;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ThumbEngineBak {
	private static String TAG = "ThumbEngine";
	private Context mContext = null;

	static {// 加载动态链接库 libthumbengine.so
		System.loadLibrary("thumbengine");
	}

	// native
	public native void create();

	public native void release();
	
	/**
	 * Loads the dictionary at the given path.
	 */
	public native boolean load_dict(String path);
	
	public native boolean unload_dict(String path);
	
	public native void unload_all();
	
	public native byte[] get_encoding(String path);
	
	public native byte[] search(String path, String word);

	public native byte[] search_direct(String path, String word);

	public native byte[] search_from_complete(String path, String word);

	public native byte[] auto_complete(String word);

	public ThumbEngineBak(Context context) {
		mContext = context;
	}

	public boolean startEngine(List<MdxDict> dicts) {
		Log.d(TAG, "startEngine");

		create();
		return init(dicts);
	}

	private boolean init(List<MdxDict> dicts) {
		// Any non-null list, even an empty one, yields true; what load_dict returns is not
		// checked.
		if (dicts != null) {
			for (MdxDict dict: dicts) {
				load_dict(dict.getPath());
			}
			
			return true;
		}

		return false;
	}

	public boolean reinit(List<MdxDict> dicts) {
		unload_all();
		
		return init(dicts);
	}

	public void stopEngine() {
		release();
	}

	private String searchWordFromComplete(String path, String word) {
		// A null or empty word gives an empty string without a native call.
		if (TextUtils.isEmpty(word))
			return "";

		Log.i(TAG, "searchWordFromComplete: " + path + "--->" + word);
		byte[] out = search_from_complete(path, word);
		String s = "";
		if (out != null) {
			try {
				// The charset name itself comes back as UTF-8 bytes; a reported UTF-16 is read as
				// UTF-8 instead.
				String enc = new String(get_encoding(path), "UTF-8");

				if (enc.equals("UTF-16"))
					enc = "UTF-8";

				// An unknown charset name is caught below and leaves s empty.
				s = new String(out, enc);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return s;
	}

	public boolean searchDictFromComplete(MdxDict dict) {
		if (dict == null)
			return false;

		String result = searchWordFromComplete(dict.getPath(), dict.getWord());
		dict.setExplanation(result);
		// True for any non-null dict, even when the explanation is empty.
		return true;
	}

	public ArrayList<Parcelable> completeWord(String word) {
		byte[] out = auto_complete(word);
		String s = "";
		try {
			s = new String(out, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ArrayList<Parcelable> entries = null;
		if (s.isEmpty())
			return entries;

		// For example "apple#apply" gives two entries; split drops trailing empty pieces, and an
		// empty decode has already returned null above.
		String[] words = s.split("#");
		entries = new ArrayList<Parcelable>();
		for (String w : words) {
			SearchCompleteEntry entry = new SearchCompleteEntry();
			entry.setWord(w);

			entries.add(entry);
		}

		return entries;
	}

	private String searchWordDirect(String path, String word) {
		if (TextUtils.isEmpty(word))
			return "";

		// Same decoding as searchWordFromComplete, but with the direct native search.
		byte[] out = search_direct(path, word);
		String s = "";
		if (out != null) {
			try {
				String enc = new String(get_encoding(path), "UTF-8");

				if (enc.equals("UTF-16"))
					enc = "UTF-8";

				s = new String(out, enc);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return s;
	}
}
