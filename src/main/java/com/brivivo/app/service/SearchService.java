/*
 * Answers dictionary requests from bound clients over a Messenger, using a native EngineJNI
 * instance held in a static field. REQ_ENGINE_INIT_STATUS must come first: it builds the engine on
 * a new thread, starts it with the MDX list found in onCreate, and relays load progress and the
 * final result to the requester. Lookup requests then search one MdxDict, retrying with the word
 * trimmed of "ing" or "ed", and completion requests return the engine's suggestions. Each reply
 * goes to the request's replyTo with a RES_* code.
 */
package com.brivivo.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.brivivo.app.search.MdxDict;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.mdict.EngineJNI;

import java.util.ArrayList;
import java.util.List;

public class SearchService extends Service {
	/* 请求 */
	public static final int REQ_ENGINE_INIT_STATUS = 0;
	/**
	 * Request codes are matched against Message.what in SearchHandler. Replies use the RES_* codes
	 * below, for example 33 + 16 = 49 for a found lookup.
	 */
	public static final int REQ_ENGINE_SEARCH_ASSIGN = 33;
	public static final int REQ_ENGINE_AUTO_COMPLETE = 16;
	public static final int REQ_ENGINE_SEARCH_ALL = 64;

	/* 引擎状态 */
	public static final int RES_ENGINE_INIT_STATUS = 1;
	public static final int VALUE_ENGINE_INIT_NO_DICT = 5;
	public static final int VALUE_ENGINE_INIT_OK = 6;
	public static final int VALUE_ENGINE_INIT_FAILED = 7;
	public static final int VALUE_ENGINE_INIT_RUNNING = 8;

	public static final int RES_ENGINE_SEARCH_ASSIGN_SUCCESS = REQ_ENGINE_SEARCH_ASSIGN + 16;
	public static final int RES_ENGINE_SEARCH_ASSIGN_ERROR = REQ_ENGINE_SEARCH_ASSIGN + 17;
	public static final int RES_ENGINE_SEARCH_ALL_SUCCESS = REQ_ENGINE_SEARCH_ALL + 2;
	public static final int RES_ENGINE_SEARCH_ALL_ERROR = REQ_ENGINE_SEARCH_ALL + 3;
	public static final int RES_ENGINE_AUTO_COMPLETE_SUCCESS = REQ_ENGINE_AUTO_COMPLETE + 1;
	public static final int RES_ENGINE_AUTO_COMPLETE_ERROR = REQ_ENGINE_AUTO_COMPLETE + 2;

	public static final String QUERY_DICT = "QUERY_DICT";
	public static final String QUERY_WORD = "QUERY_WORD";
	public final static String KEY_DICT_RESULT = "KEY_DICT_RESULT";
	public final static String KEY_COMPLETE_RESULT = "KEY_COMPLETE_RESULT";
	public final static String KEY_ENGINE_INIT_STATUS = "KEY_ENGINE_INIT_STATUS";
	public final static String KEY_ENGINE_INIT_RESULT = "KEY_ENGINE_INIT_RESULT";		

	/**
	 * Static, so the engine outlives this service instance. It is set only by initStatusProcess,
	 * and lookups and completions need it to be non-null.
	 */
	private static EngineJNI mEngine = null;	
	/**
	 * The MDX dictionaries passed to startEngine. reloadDicts rescans them when a request names a
	 * dictionary that is not in this list.
	 */
	private List<MdxDict> mDicts = null;
	private Messenger mMessenger = new Messenger(new SearchHandler());

	@Override
	public void onCreate() {
		super.onCreate();
		mDicts = PathUtils.getMdxs(this);
	}

	/**
	 * Every progress report carries RUNNING and the engine's current status text. updateCnt and
	 * retCode do not change the message.
	 */
	private void notifyClientLoadStatus(Messenger clientMsger, int updateCnt, int retCode) {
		if (clientMsger != null) {
			Message msg = Message.obtain(null, RES_ENGINE_INIT_STATUS);
			Bundle data = new Bundle();
			data.putString(KEY_ENGINE_INIT_STATUS, mEngine.getStatusTip());
			data.putInt(KEY_ENGINE_INIT_RESULT, VALUE_ENGINE_INIT_RUNNING);
			msg.setData(data);
			try {
				clientMsger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyClientFinishStatus(Messenger clientMsger, int retCode) {
		if (clientMsger != null) {
			Message msg = Message.obtain(null, RES_ENGINE_INIT_STATUS);
			Bundle data = new Bundle();
			// Any retCode other than 0 maps to VALUE_ENGINE_INIT_FAILED, not only -1.
			data.putString(KEY_ENGINE_INIT_STATUS, mEngine.getStatusTip());
			// The engine finishes with 0 when its dictionaries are ready and -1 when it failed.
			data.putInt(KEY_ENGINE_INIT_RESULT,
					retCode == 0 ? VALUE_ENGINE_INIT_OK : VALUE_ENGINE_INIT_FAILED);
			msg.setData(data);
			try {
				clientMsger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The intent is
		// not read.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	@Override
	public void onDestroy() {
		// Stops the native engine and clears the static reference, so a later client must send
		// REQ_ENGINE_INIT_STATUS again.
		if (mEngine != null) {
			mEngine.stopEngine();
			mEngine = null;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Starting itself marks the service as started, so it keeps running after clients unbind
		// instead of being destroyed.
		Intent intent = new Intent(this, SearchService.class);
		startService(intent);
	}

	@SuppressLint("HandlerLeak")
	public final class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Unknown codes are dropped without a reply.
			switch (msg.what) {
			case REQ_ENGINE_INIT_STATUS:
				initStatusProcess(msg);
				break;

			case REQ_ENGINE_SEARCH_ASSIGN:
				searchAssignDict(msg);
				break;
			case REQ_ENGINE_AUTO_COMPLETE:	
				autoComplete(msg);
				break;

			default:
				break;
			}
		}
	}

	private void searchAssignDict(Message request) {
		Bundle data = request.getData();
		// The class loader lets the Bundle unparcel the MdxDict class, which the default loader
		// cannot find.
		data.setClassLoader(MdxDict.class.getClassLoader());
		MdxDict dict = (MdxDict) data.getParcelable(QUERY_DICT);
		// A request without a dictionary gets no reply at all. An unknown dictionary name triggers
		// a rescan and engine restart before the search.
		if (dict != null) {
			if (!isInDicts(dict))
				reloadDicts();
			searchDict(request.replyTo, dict);
		}
	}

	private void searchDict(Messenger reqMsger, MdxDict dict) {
		Bundle data = new Bundle();
		Message response = new Message();
		
		// An empty word, a missing dictionary list or no match after trimming each replies with
		// RES_ENGINE_SEARCH_ASSIGN_ERROR and no data.
		if (!dict.getWord().isEmpty()) {			
			if (mDicts != null) {
				String word = dict.getWord();
				boolean hasFound = false;
				boolean toFind = true;
				// Non-letters are stripped before the first search, and the cleaned word is
				// written back into dict.
				word = allowOnlyAlpha(word);
				dict.setWord(word);
				
				// Each failed search shortens the word, so the loop ends. Example: "walked,"
				// becomes "walked". If that is missing, it has no "ing" but contains "ed", so the
				// last two characters go and "walk" is tried. replace removes every "ing", so
				// "singing" becomes "s", and the "ed" branch cuts the last two characters wherever
				// "ed" occurs.
				while (toFind) {					
					hasFound = mEngine.searchOne(dict);					
					if (hasFound) 						
						toFind = false;
					else {
						// 依次去掉词尾后重新查找
						if (word.contains("ing")) {
							word = word.replace("ing", "");
							dict.setWord(word);
						} else if (word.contains("ed")) {
							word = word.substring(0, word.length() - 2);
							dict.setWord(word);
						} else
							toFind = false;
					}
				}
								
				if (hasFound) {
					response.what = RES_ENGINE_SEARCH_ASSIGN_SUCCESS;
					data.clear();
					// Success carries the explanation that the engine filled into dict.
					data.putString(KEY_DICT_RESULT, dict.getExplanation());
					response.setData(data);
				} else {
					response.what = RES_ENGINE_SEARCH_ASSIGN_ERROR;
				}
			} else {
				response.what = RES_ENGINE_SEARCH_ASSIGN_ERROR;
			}
		} else {
			response.what = RES_ENGINE_SEARCH_ASSIGN_ERROR;
		}

		if (reqMsger != null) {
			try {
				reqMsger.send(response);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private String allowOnlyAlpha(String word) {
		// Keeps Character.isLetter characters, so letters of any script stay while digits, spaces
		// and apostrophes go: "can't" becomes "cant".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < word.length(); ++i) {
			if (Character.isLetter(word.charAt(i)))
				builder.append(word.charAt(i));
		}
		return builder.toString();
	}

	private void autoComplete(Message request) {
		Bundle data = request.getData();
		Message response = new Message();
		// The request Bundle is cleared and reused for the reply. A missing or empty QUERY_WORD,
		// or a null engine result, replies with RES_ENGINE_AUTO_COMPLETE_ERROR.
		if (data.containsKey(QUERY_WORD)) {
			String word = data.getString(QUERY_WORD);
			if (!word.isEmpty()) {
				ArrayList<Parcelable> completes = mEngine.autoComplete(word);
				if (completes == null) {
					response.what = RES_ENGINE_AUTO_COMPLETE_ERROR;
				} else {
					response.what = RES_ENGINE_AUTO_COMPLETE_SUCCESS;
					data.clear();
					data.putParcelableArrayList(KEY_COMPLETE_RESULT, completes);
					response.setData(data);
				}
			} else
				response.what = RES_ENGINE_AUTO_COMPLETE_ERROR;
		} else {
			response.what = RES_ENGINE_AUTO_COMPLETE_ERROR;
		}

		if (request.replyTo != null) {
			try {
				request.replyTo.send(response);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isInDicts(MdxDict dict) {
		// Matches by name only.
		for (MdxDict md : mDicts) {
			if (dict.getName().equals(md.getName())) {
				return true;
			}
		}
		return false;
	}

	private void initStatusProcess(Message msg) {
		// msg is recycled (replyTo cleared) once handleMessage returns: keep the client here
		final Messenger client = msg.replyTo;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each init request builds and starts a new engine, replacing the static one.
				// startEngine runs on this new thread, not on the handler thread.
				mEngine = new EngineJNI(SearchService.this);
				mEngine.setListener(new EngineJNI.EngineJNIListener() {
					@Override
					public void update(int updateCnt, int retCode) {
						// Progress and the final result go only to the client that sent this init
						// request.
						if (client != null)
							notifyClientLoadStatus(client, updateCnt, retCode);
					}
					@Override
					public void finished(int retCode) {
						if (client != null)
							notifyClientFinishStatus(client, retCode);
					}					
				});
				mEngine.startEngine(mDicts);
			}
		}).start();
	}

	private void reloadDicts() {
		// Runs on the handler thread and restarts the existing engine with the rescanned list
		// before the search continues.
		mDicts = PathUtils.getMdxs(this);
		mEngine.startEngine(mDicts);		
	}
}
