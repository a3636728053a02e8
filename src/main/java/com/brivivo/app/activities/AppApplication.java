/*
 * Loads the native engine library once when the class loads and holds the process-wide Messengers
 * used to talk to SearchService. bindSearchService binds the service. When the connection comes
 * up, the service Messenger is stored and an engine-init request is sent, and its reply goes to
 * whatever Messenger setInitMsger registered. So setInitMsger must run before the connection
 * completes for the status to reach a receiver. getSearchMsger returns null until connected and
 * again after disconnection.
 */
package com.brivivo.app.activities;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.brivivo.app.service.SearchService;

public class AppApplication extends Application {

	private final static String TAG = "AppApplication";

	static {
		System.loadLibrary("engine");
	}

	private static Messenger sSearchMsger = null;
	// 接收引擎初始化状态的 Messenger（AppStartActivity 的 InitHandler）
	private static Messenger sInitMsger = null;

	private ServiceConnection mSearchConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			sSearchMsger = new Messenger(service);
			// 服务绑定后初始化词典引擎，状态回复给 sInitMsger
			Message msg = Message.obtain(null, SearchService.REQ_ENGINE_INIT_STATUS);
			msg.replyTo = sInitMsger;
			try {
				sSearchMsger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			sSearchMsger = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "startApplication");
	}

	/**
	 * 绑定查询服务；AppStartActivity 启动时调用（FloatSearch 以 ACTION_FLOAT 启动它来等待服务）
	 */
	public void bindSearchService() {
		// BIND_AUTO_CREATE starts the service if it is not already running.
		bindService(new Intent(this, SearchService.class), mSearchConn, BIND_AUTO_CREATE);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i(TAG, "stopApplication");
	}

	public static Messenger getSearchMsger() {
		return sSearchMsger;
	}

	public static void setInitMsger(Messenger msger) {
		sInitMsger = msger;
	}

}
