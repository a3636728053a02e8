/*
 * Passes a dictionary lookup request through a message to a handler, so the listener runs on the
 * thread that created this object rather than on the caller's thread.
 */
package com.brivivo.app.js;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class SearchWordJavascript implements ISearchWord {
	private Messenger messenger = new Messenger(new IncomingHandler());
	private SearchWordListener listener = null;

	@Override
	public void searchWord(String dictName) {
		if (messenger != null) {
			// Message code 1000 and the key DICT must match what IncomingHandler checks; any other
			// code is ignored.
			Message msg = Message.obtain(null, 1000);
			Bundle data = new Bundle();
			data.putString("DICT", dictName);
			msg.setData(data);
			try {
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private final class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				Bundle data = msg.getData();
				String dict = data.getString("DICT");
				// With no listener set, the request is dropped without notice.
				if (null != listener) {
					listener.onSearchWord(dict);
				}
				break;
			}
		}
	}

	public void setListener(SearchWordListener listener) {
		this.listener = listener;
	}

	public interface SearchWordListener {
		public void onSearchWord(String dict);
	}
}
