/*
 * Loads the native engine library, starts it on the paths of a list of dictionaries, and answers
 * lookups and word completions through native calls. startEngine hands the shared EngineStatus
 * object to initDictionaries. That object's count setters forward progress to the listener and,
 * once every dictionary is counted, mark the engine ready. The status accessors read that same
 * object.
 */
package com.brivivo.mdict;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;

import com.brivivo.app.entry.SearchCompleteEntry;
import com.brivivo.app.search.MdxDict;

import java.util.ArrayList;
import java.util.List;

public class EngineJNI {
	private static final String LOG_TAG = "EngineJNI";
	private Context context = null;
	private String[] paths = null;
	/**
	 * Passed to native code through initDictionaries; its state drives getStatusTip, isIniting,
	 * isInitFinished and isOk.
	 */
	private EngineStatus mStatus = new EngineStatus();
	private EngineJNIListener mListener = null;

	static {// 加载动态链接库 libengine.so
		// Runs once when the class loads, so the native methods are bound before any instance
		// exists; if the library cannot be loaded, the class fails to initialise.
		System.loadLibrary("engine");
	}

	// native
	public native void initDictionaries(EngineStatus status,
			String[] dictionaries);

	public native String search(String path, String word);

	public native String[] searchAll(String word);

	public native String[] complete(String path, String word);

	public EngineJNI(Context context) {
		this.context = context;
	}

	/**
	 * Only a non-empty list starts init; an empty one returns false and leaves the status
	 * unchanged.
	 */
	public boolean startEngine(List<MdxDict> dicts) {
		Log.d(LOG_TAG, "startEngine");
		// 初始化词典信息
		if (dicts.size() > 0) {
			mStatus.setStatus(EngineStatus.STATUS_INITING);

			// start engine here
			paths = new String[dicts.size()];
			for (int i = 0; i < dicts.size(); i++) {
				// paths keeps the dictionary order, and autoComplete uses paths[0], the first
				// dictionary's path.
				paths[i] = dicts.get(i).getPath();
			}

			initDictionaries(mStatus, paths);
			return true;
		}
		return false;
	}

	public void stopEngine() {
	}

	public String getStatusTip() {
		return mStatus.getTip();
	}

	public boolean isIniting() {
		return mStatus.isIniting();
	}

	public boolean isInitFinished() {
		return mStatus.isFinished();
	}

	public boolean isOk() {
		return mStatus.isInited();
	}

	public void setListener(EngineJNIListener listener) {
		this.mListener = listener;
	}

	public interface EngineJNIListener {
		public void finished(int status);

		public void update(int inited, int total);
	}

	public boolean searchOne(MdxDict dict) {
		Log.i(LOG_TAG, "search " + dict.getWord() + " from " + dict.getPath());
		String result = search(dict.getPath(), dict.getWord());
		Log.i(LOG_TAG, result);
		dict.setExplanation(result);
		// True when the native search returned non-empty text; the explanation is stored on dict
		// either way.
		return !result.isEmpty();
	}

	/**
	 * Returns null for an empty word, before startEngine has set paths or when the completion
	 * fails. Completion is done against the first dictionary only.
	 */
	public ArrayList<Parcelable> autoComplete(String word) {
		ArrayList<Parcelable> entries = null;
		if (word.isEmpty())
			return entries;

		if (paths == null || paths.length == 0)
			return entries;

		String[] words = null;
		try {
			words = complete(paths[0],word);
		} catch (Exception e) {
			e.printStackTrace();
			return entries;
		}
		
		// One entry per completed word, in the order the native call returned them.
		entries = new ArrayList<Parcelable>();
		for (String w : words) {
			Log.i("autoComplete:", word);

			SearchCompleteEntry entry = new SearchCompleteEntry();
			entry.setWord(w);

			entries.add(entry);
		}

		return entries;
	}

	/**
	 * Non-static inner class, so its setters can reach the enclosing engine's mListener and
	 * mStatus.
	 */
	class EngineStatus {
		private int status = STATUS_UNDO;
		private String tip = "初始化完成";
		private int totalCount = 0;
		private int initedCount = 0;

		public final static int STATUS_INITED = 0;
		public final static int STATUS_INIT_FAILED = -1;
		public final static int STATUS_UNDO = 1;
		public final static int STATUS_INITING = 2;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public boolean isInited() {
			return status == STATUS_INITED;
		}

		public boolean isInitFailed() {
			return status == STATUS_INIT_FAILED;
		}

		public boolean isIniting() {
			return status == STATUS_INITING;
		}

		public boolean isFinished() {
			// Both success and failure count as finished; UNDO and INITING do not.
			return status == STATUS_INITED || status == STATUS_INIT_FAILED;
		}

		public String getTip() {
			if (status == STATUS_UNDO)
				tip = "准备初始化中......";
			else if (status == STATUS_INITED) {
				tip = "初始化完成";
			} else if (status == STATUS_INIT_FAILED) {
				tip = "初始化失败";
			} else if (status == STATUS_INITING) {
				// While initing, a zero total shows a plain message; otherwise the tip ends with
				// the progress count, so 3 of 10 gives "3/10".
				if (totalCount == 0) {
					tip = "初始化中.....";
				} else {
					tip = "正在建立词典索引...... " + initedCount + "/" + totalCount;
				}
			}
			return tip;
		}

		public void setTip(String tip) {
			this.tip = tip;
		}

		public int getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(int totalCount) {
			Log.i(LOG_TAG, "setTotalCount:" + totalCount);
			this.totalCount = totalCount;

			if (mListener != null)
				mListener.update(initedCount, totalCount);
		}

		public int getInitedCount() {
			return initedCount;
		}

		public void setInitedCount(int initedCount) {
			Log.i(LOG_TAG, "setInitedCount:" + initedCount);
			this.initedCount = initedCount;

			if (mListener != null) {
				mListener.update(this.initedCount, totalCount);

				// When the counts meet, finished is called before the status becomes INITED, so
				// isOk is still false inside that callback; both steps happen only when a listener
				// is set.
				if (totalCount == this.initedCount) {
					mListener.finished(EngineStatus.STATUS_INITED);

					mStatus.setStatus(EngineStatus.STATUS_INITED);
				}
			}
		}
	}
}
