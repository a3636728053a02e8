/*
 * Bound service that queues download tasks sent by clients through a Messenger and runs them one
 * after another on a background thread. It reports progress and completion to each task's reply
 * Messenger. The incoming handler adds each task to mTaskList under its lock and starts a
 * DownloadThread when none is running. The thread pulls tasks through nextTask until the list is
 * empty, when nextTask clears mThread under the same lock so the next addNewTask starts a fresh
 * thread.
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
import android.os.RemoteException;
import android.util.Log;

import com.brivivo.download.BaiduDownload;
import com.brivivo.download.DownloadTask;
import com.brivivo.download.IDownloadMonitor;

import java.util.LinkedList;
import java.util.List;

public class DownloadService extends Service{
	private static final String TAG = "DownloadService";
	
	public static final int REQ_NEW_TASK = 0;
	
	public static final int RES_PROGRESS = 0x10;
	public static final int RES_DOWNLOAD_COMPLETE = 0x11;
	
	public static final String EXTRA_TASK = "EXTRA_TASK";
	public static final String EXTRA_FROM_PATH = "EXTRA_FROM_PATH";
	public static final String EXTRA_PERCENT = "EXTRA_PERCENT";
	
	/**
	 * Handled by IncomingHandler just like REQ_NEW_TASK, so any message whose what is 1 stops the
	 * service.
	 */
	private static final int REQ_EXIT_SERVICE = 1;
	
	private Object mDownloadLock = new Object();
	/**
	 * The Handler binds to the Looper of the thread that constructs the service, so addNewTask
	 * runs there and not on the download thread.
	 */
	private Messenger mServiceMsger = new Messenger(new IncomingHandler());
	
	@SuppressLint("HandlerLeak")
	private final class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case REQ_NEW_TASK:
				addNewTask(msg);
				break;
			case REQ_EXIT_SERVICE:
				stopSelf();			//结束这个service
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mServiceMsger.getBinder();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		synchronized (mDownloadLock) {
			Log.d(TAG, "wait download thread to exit...");
		}
	}
	
	private List<DownloadTask> mTaskList = new LinkedList<DownloadTask>();
	
	//新增加的下载任务，加入到列表中进行排队
	//msg带的数据是DownloadTask信息
	public boolean addNewTask(Message msg) {
		if(mTaskList == null) {
			mTaskList = new LinkedList<DownloadTask>();
		}

		//获取新任务
		Bundle data = msg.getData();
		// Unparceling the DownloadTask stored in the Bundle needs a class loader that knows that
		// class.
		data.setClassLoader(DownloadTask.class.getClassLoader());	//加载DownloadTask的运行空间
		DownloadTask task = (DownloadTask)data.get(EXTRA_TASK);
		
		// A message without a task is ignored and reports false, and no thread is started.
		if(task == null) {
			return false;
		}
		
		//保存通知客户端的信使
		task.setNotifyMessenger(msg.replyTo);
		
		synchronized (mTaskList) {
			//队尾添加
			mTaskList.add(task);
			
			//一次只开启一个下载线程；线程非正常退出时重新开启
			if(mThread == null || !mThread.isAlive()) {
				// Checking and starting under the list's lock pairs with nextTask clearing mThread
				// under that same lock. A task added just as the thread finds the list empty
				// therefore gets a new thread instead of being left in the queue.
				mThread = new DownloadThread();
				mThread.start();
			}
		}
		
		return true;
	}
	
	private DownloadThread mThread = null;
	/**
	 * 取出队首任务；队列为空时清空mThread（与addNewTask同步），下一个任务开启新线程
	 */
	private DownloadTask nextTask() {
		synchronized (mTaskList) {
			if(mTaskList.isEmpty()) {
				mThread = null;
				return null;
			}
			return mTaskList.remove(0);
		}
	}
	
	/**
	 * Each run downloads the tasks of the list one by one until it is empty, so both files of a
	 * lesson (lrc and mp3) arrive.
	 */
	private final class DownloadThread extends Thread {
		public void run() {
			// The DownloadTask class lock holds back a second DownloadThread, started after this
			// one cleared mThread but before run returned, until this one finishes.
			synchronized (DownloadTask.class) {
				//一次处理一个文件下载
				DownloadTask next;
				while((next = nextTask()) != null) {
					//完成一个长时间工作，这个工作完成后通知客户端
					final DownloadTask task = next;
					final Messenger notifyMessenger = task.getNotifyMessenger();
					
					Log.i(TAG, "download one task["+task.getFromPath()+"-->"+task.getToPath()+"]");
					
					BaiduDownload bd = new BaiduDownload(DownloadService.this);
					bd.download(task, new IDownloadMonitor() {
						// Last percent sent for this task; each task gets its own monitor, so it
						// restarts at 0.
						int percent = 0;
						@Override
						public void progress(long pos, long total) {
							//每前进1%发1次消息给客户端
							if(((pos*100/total) > percent) && notifyMessenger != null) {
								percent = (int)(pos*100/total);
								// A new Message and Bundle for each report: a sent Message is in use
								// until its receiver has handled it.
								Message progressMsg = Message.obtain(null, DownloadService.RES_PROGRESS);
								Bundle data = new Bundle();
								progressMsg.setData(data);
								data.putString(EXTRA_FROM_PATH, task.getFromPath());
								data.putInt(EXTRA_PERCENT, percent);
								try {
									notifyMessenger.send(progressMsg);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
						@Override
						public void completed(int status, Object... values) {
							//通知客户端下载完成
							Message msg = Message.obtain(null, DownloadService.RES_DOWNLOAD_COMPLETE);
							Bundle data = new Bundle();
							data.putString(EXTRA_FROM_PATH, task.getFromPath());
							msg.setData(data);
							
							try {
								if(notifyMessenger != null)
									notifyMessenger.send(msg);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void error(int errCode, Object... value) {
							//TODO:通知客户端错误码所代表的错误
							;
						}
					});
				}
			}
		}
	}
}
