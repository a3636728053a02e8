/*
 * Plays one MP3 at a time for a client bound through a Messenger. IncomingHandler turns each CMD_*
 * message into a call on a single MediaPlayer, and replies carry RES_*, STATE_* or ERR_* codes in
 * Message.what. A background thread started in onCreate polls the player about every 100 ms and
 * pushes progress to the client named by the last CMD_PREPARE_AUDIO. In the follow modes the same
 * thread pauses just before each lyric timestamp, counts down to the client, then seeks and
 * resumes. Phone calls and headset plugging pause and resume playback through the same command
 * methods, and mExit, set on unbind or destroy, ends the thread.
 */
package com.brivivo.app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;

public class PlayerService extends Service {
	private static final String TAG = "PalyerService";

	public final static String EXTRA_AUDIO_PATH = "EXTRA_AUDIO_PATH";
	public final static String EXTRA_LRC_TIME = "EXTRA_LRC_TIME";

	private MediaPlayer mPlayer = null;
	/**
	 * Set by the completion listener. The next CmdStartAudio rewinds to the first lyric time and
	 * clears it.
	 */
	private boolean mPlayComplete = false;
	/**
	 * Set by CmdStopAudio. A stopped MediaPlayer cannot start until it is prepared again, so
	 * CmdStartAudio re-prepares while this is true.
	 */
	private boolean mPlayStopped = false;
	private Messenger mMsger = new Messenger(new IncomingHandler());
	/**
	 * The client from the last CMD_PREPARE_AUDIO. Progress, wait and completion messages go only
	 * here and are skipped while it is null.
	 */
	private Messenger mClientMsger = null;
	/**
	 * Polled by the progress thread and its waits. Once it is true the thread returns, and it is
	 * started again only by a later onCreate.
	 */
	private boolean mExit = false;
	private Thread mProgressThread = null;
	/**
	 * Guards mPlayer and mLRCKeys between the progress thread, CmdPrepareAudio and destroyPlayer().
	 * The progress thread holds it for its whole follow countdown.
	 */
	private Object mPlayerLock = new Object();
	/**
	 * One of the PLAY_MODE_* values. Only the three follow modes change playback, in
	 * followProcess.
	 */
	private int mPlayMode = PLAY_MODE_ORDER;
	/**
	 * Lyric line start times in milliseconds, passed straight to seekTo. followProcess treats them
	 * as ascending when it subtracts neighbours.
	 */
	private long[] mLRCKeys = null;
	
	private HeadsetPlugReceiver headsetPlugReceiver;

	/* 请求 */
	public static final int CMD_CHECK_STATE = 0;
	public static final int CMD_PREPARE_AUDIO = 1;
	public static final int CMD_PAUSE_AUDIO = 2;
	public static final int CMD_START_AUDIO = 3;
	public static final int CMD_STOP_AUDIO = 4;
	public static final int CMD_SEEK_AUDIO = 5;
	public static final int CMD_SET_MODE = 6;
	public static final int CMD_EXIT_SERVICE = 9;

	/* 播放模式 */
	public static final int PLAY_MODE_ORDER = CMD_START_AUDIO + 29;
	public static final int PLAY_MODE_LOOP_ORDER = CMD_START_AUDIO + 30;
	public static final int PLAY_MODE_FOLLOW = CMD_START_AUDIO + 31;
	public static final int PLAY_MODE_LOOP_FOLLOW = CMD_START_AUDIO + 32;
	public static final int PLAY_MODE_ST_FOLLOW = CMD_START_AUDIO + 33;

	/* 错误 */
	public static final int ERR_START = CMD_START_AUDIO + 29;
	public static final int ERR_PAUSE = CMD_START_AUDIO + 30;
	public static final int ERR_STOP = CMD_START_AUDIO + 31;
	public static final int ERR_SEEK = CMD_START_AUDIO + 32;

	/* 状态 */
	public static final int STATE_STOP = CMD_START_AUDIO + 15;
	public static final int STATE_PLAYING = CMD_START_AUDIO + 13;
	public static final int STATE_PAUSE = CMD_START_AUDIO + 14;

	/* 响应 */
	public static final int RES_UPDATE_PROGRESS = CMD_START_AUDIO + 45;
	public static final int RES_PLAY_COMPLETE = CMD_START_AUDIO + 46;
	public static final int RES_UPDATE_WAIT = CMD_START_AUDIO + 47;
	public static final int RES_PREPARED = CMD_START_AUDIO + 48;

	/*
	 * 相关说明： Message.replyTo : 是否启用servie去更新进度，不为空启用。 Bundle.EXTRA_AUDIO_PATH :
	 * 音频文件名，带后缀名。 Bundle.EXTRA_LRC_TIME : 传递歌词每行的时刻。启用“跟读”模式时有用。
	 */

	@Override
	public void onCreate() {
		super.onCreate();
	
		mExit = false;
		// The thread starts before any player exists and stays idle until CMD_PREPARE_AUDIO
		// creates a player and names a client.
		startListenThread();
	
		startPhoneListen();
		startHeadsetListen();
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		return mMsger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind");
		// Setting mExit before destroyPlayer lets a countdown that holds mPlayerLock return within
		// about 100 ms, so destroyPlayer can then take the lock.
		mExit = true;
		destroyPlayer();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The order matches onUnbind: flag the exit, release the player, then drop the headset
		// receiver registered in onCreate.
		prepareProcessExit();
		destroyPlayer();
		unregisterReceiver(headsetPlugReceiver);
	};

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d(TAG, "onLowMemory.");
	}
	
	private void startPhoneListen() {
		TelephonyManager tpm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		tpm.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	private void startHeadsetListen() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetPlugReceiver,  intentFilter);
	}

	private void startListenThread() {
		Log.d(TAG, "startListenThread.");
		mProgressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				runListen();
				Log.d(TAG, "thread exit.");
			}
		});
		mProgressThread.start();
	}

	/**
	 * Each pass reads the position under mPlayerLock, reports it, and may run a whole follow
	 * countdown while still holding the lock. It then sleeps about 100 ms outside the lock so that
	 * command handlers can take it. A true return from either helper ends the thread.
	 */
	private void runListen() {
		while (true) {
			synchronized (mPlayerLock) {
				if (mExit)
					break;
				if (mPlayer != null && mClientMsger != null
						&& mPlayer.isPlaying()) {					
					int msec = mPlayer.getCurrentPosition();
					if(notifyProgress(msec))
						return;
					if(followProcess(msec))
						return;
				}
			}

			if (listenSleep())
				break;
		}
	}

	/**
	 * Returns false when there is no client, so polling continues. Otherwise it sends the duration
	 * and a fresh position, then returns mExit so the caller stops once the service is exiting.
	 */
	private boolean notifyProgress(int val) {
		// 通知客户端更新进度条

		if (mClientMsger == null) {
			Log.d(TAG, "notifyProgress : no client to notify.");
			return false;
		}

		if (mExit)
			return true;

		Message msg = Message.obtain(null, RES_UPDATE_PROGRESS);
		Bundle data = new Bundle();
		data.putInt("DURATION", mPlayer.getDuration());
		int msec = mPlayer.getCurrentPosition();
		data.putInt("CURRENT_POSITION", msec);
		msg.setData(data);

		try {
			mClientMsger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return mExit;
	}
	
	/**
	 * Returns true only when the service is exiting. Example with keys {2000, 5500, 9000} in
	 * PLAY_MODE_FOLLOW: at msec 5300 getPos gives 1, so the player pauses and waitSec is (5500 -
	 * 2000) / 1000 + 1 = 4. The client then gets WAIT_TIME 4, 3, 2, 1, 0 about a second apart, and
	 * playback resumes from 5500.
	 */
	private boolean followProcess(int msec) {
		if (mLRCKeys == null)
			return false;

		// 服务退出时结束
		if (mExit) {
			return true;
		}

		// 获取当前位置
		int pos = getPos(msec);		
		
		// 判断是否是需要处理的模式
		if (pos == -1
				|| !(mPlayMode == PLAY_MODE_ST_FOLLOW
						|| mPlayMode == PLAY_MODE_FOLLOW || mPlayMode == PLAY_MODE_LOOP_FOLLOW))
			return false;

		mPlayer.pause();

		// 计算等待的时间
		int waitSec = 0;
		
		if (pos == mLRCKeys.length) {
			waitSec = (mPlayer.getDuration() - Long.valueOf(mLRCKeys[pos - 1])
					.intValue()) / 1000;
		} else if (pos > 0) {
			// The wait is the length of the line just played, truncated to whole seconds. At pos 0
			// nothing has been played yet, so only the added second below remains.
			waitSec = ((int) mLRCKeys[pos] - (int) mLRCKeys[pos - 1]) / 1000;
		}
		
		// 实际等待时间加1
		waitSec += 1;

		// 开始等待，倒数语音
		if (mExit) {
			return true;
		} else {
			Log.d(TAG, "begin speaking:" + waitSec);
		}

		// Counts down from waitSec to 0 inclusive, so the pause lasts waitSec + 1 seconds.
		// Sleeping in 100 ms steps lets an exit end it quickly.
		for (int i = waitSec; i >= 0; --i) {
			Log.d(TAG, "wait...->" + i);
			if (notifyWait(i))
				return true;
			
			for (int j = 0; j < 10; ++j) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mExit)
					return true;
			}
		}

		// 倒数结束，执行跟读动作；首句之前没有已读的句子，跳到首句
		if (mPlayMode == PLAY_MODE_ST_FOLLOW && pos > 0) {
			// 跳到逐字跟读模式下每句开始的时间
			mPlayer.seekTo(Long.valueOf(mLRCKeys[pos - 1]).intValue());

		} else {
			// In the other follow modes, and in ST_FOLLOW at the first line, playback jumps to
			// key[pos]. The position then sits at or past that key, outside the 300 ms window, so
			// getPos does not match the same line again. ST_FOLLOW with pos > 0 instead goes back
			// to key[pos - 1] to replay the line.
			if (pos < mLRCKeys.length) {
				mPlayer.seekTo(Long.valueOf(mLRCKeys[pos]).intValue());
			}
		
		}

		// The player stays paused if the service exits here.
		if (mExit) {
			return true;
		} else {
			// 开始播放
			mPlayer.start();
		}
		
		return false;
	}

	// 获取当前位置，在mLRCKeys中的下标
	private int getPos(int msec) {
		// Returns the first index whose key lies 0 to 300 ms ahead of msec, that is msec in [key -
		// 300, key). It returns -1 when no key is that close or the keys are null. With a key of
		// 5500, positions 5200 to 5499 match and 5500 does not. The window is wider than the
		// roughly 100 ms poll period, so passing a key is normally caught.
		int pos = -1;
		if (mLRCKeys == null)
			return pos;
		for (int i = 0; i < mLRCKeys.length; ++i) {
			int begin = Long.valueOf(mLRCKeys[i]).intValue() - 300;
			if (msec >= begin && msec < mLRCKeys[i]) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * Sends one countdown step when a client exists, and returns mExit so the countdown stops on
	 * exit.
	 */
	private boolean notifyWait(int wt) {
		if (mExit)
			return true;
		Message msg = Message.obtain(null, RES_UPDATE_WAIT);
		Bundle data = new Bundle();
		data.putInt("WAIT_TIME", wt);
		msg.setData(data);
		try {
			if(mClientMsger != null)
				mClientMsger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return mExit ? true : false;
	}

	// 进度法求的定时器
	private boolean listenSleep() {
		// Ten 10 ms sleeps give the roughly 100 ms poll period while still checking mExit every 10
		// ms.
		int sleepcnt = 10;
		for (int i = 0; i < sleepcnt; ++i) {
			if (mExit)
				return true;
			try {
				Thread.currentThread().sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private void destroyPlayer() {
		// Stop, release and clearing the field happen under mPlayerLock. The progress thread reads
		// mPlayer under the same lock, so it sees either a live player or null.
		if (mPlayer != null) {
			synchronized (mPlayerLock) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		}
	}

	private void prepareProcessExit() {
		mExit = true;
		Log.d(TAG, "service exit.");
	}

	private boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	/**
	 * @param mp3path
	 *            .MP3文件路径和名字
	 * @param updateMsger
	 *            .客户端的Messenger
	 * @return 播放器是否准备成功
	 */
	private boolean prepareProcess(String mp3path, Messenger updateMsger) {
		Log.d(TAG, "prepareProcess");
		// Only paths ending in lowercase .mp3 are loaded. Any other path leaves the player
		// untouched and returns false.
		if (mp3path.endsWith(".mp3")) {
			if (playerCreate(mp3path))
				return true;
		}
		return false;
	}

	/**
	 * @param mp3path
	 *            .行程序传给service真正的音频文件路径
	 * @return 播放器是否准备成功
	 */
	private boolean playerCreate(String mp3path) {
		Log.d(TAG, "playerCreate");
		// A reused player needs stop and then reset to return to the idle state where
		// setDataSource is allowed. A new player gets the completion and prepared listeners once.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.reset();
		} 
		else {
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playerComplete();
				}
			});
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					playerPrepared();
				}
			});
		}

		// A freshly prepared player can start directly, so the stopped flag is cleared.
		mPlayStopped = false;
		return playerPrepare(mp3path);
	}

	private boolean playerPrepare(String path) {
		Log.d(TAG, "playerPrepare");
		try {
			// prepare() is synchronous and runs on the handler thread. Any of the four exceptions
			// leaves the player unprepared and returns false.
			mPlayer.setDataSource(path);
			mPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void playerPrepared() {
		Log.d(TAG, "playerPrepared");

		// When keys exist, playback starts at the first lyric time rather than at zero.
		if (mLRCKeys != null && mLRCKeys.length > 0) {
			// 设置播放开始播放进度
			mPlayer.seekTo(Long.valueOf(mLRCKeys[0]).intValue());
		}

		if (mClientMsger != null) {
			Message msg = Message.obtain(null, RES_PREPARED);
			try {
				mClientMsger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void playerComplete() {
		Log.d(TAG, "playerComplete");
		Log.d(TAG, "playerComplete:" + "-->Cur:"
				+ mPlayer.getCurrentPosition() + "  Duration:"
				+ mPlayer.getDuration());

		if (mClientMsger != null) {
			Message msg = Message.obtain(null, PlayerService.RES_PLAY_COMPLETE);
			try {
				mClientMsger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mPlayComplete = true;
	}

	public void CmdCheckState(Message msg) {
		int state;
		// A player that exists but is not playing reports STATE_PAUSE, including after stop or
		// completion. The reply goes to this message's replyTo, not to the stored client, so the
		// sender must set it.
		if (mPlayer == null) {
			state = STATE_STOP;
		} else if (isPlaying()) {
			state = STATE_PLAYING;
		} else {
			state = STATE_PAUSE;
		}
		Message repMsg = Message.obtain(null, state);
		try {
			msg.replyTo.send(repMsg);
		} catch	(RemoteException e) {
			e.printStackTrace();
		}
	}

	public void CmdPrepareAudio(Message msg) {
		Log.d(TAG, "CmdPrepareAudio");
		// Replaces the client for progress and completion messages, even when no audio path is
		// given.
		mClientMsger = msg.replyTo;

		Bundle data = msg.getData();
		// Keys are swapped and the player rebuilt under the lock, so the progress thread does not
		// pair new keys with the old player during a pass.
		synchronized (mPlayerLock) {
			if (data.containsKey(EXTRA_LRC_TIME))
				mLRCKeys = data.getLongArray(EXTRA_LRC_TIME);
			else
				mLRCKeys = null;
			if (data.containsKey(EXTRA_AUDIO_PATH)) {
				prepareProcess(data.getString(EXTRA_AUDIO_PATH), msg.replyTo);
			}
		}
	}

	public void CmdStartAudio(Message msg) {
		Log.d(TAG, "CmdStartAudio");
		// The phone and headset listeners also call this with a null message; msg is not read. If
		// the player is absent or already playing, ERR_START is reported instead.
		if (mPlayer != null && !mPlayer.isPlaying()) {
			if (mPlayStopped) {
				// A stopped player must be prepared again before it can start.
				try {
					// The player keeps its data source after stop, so prepare() alone brings it
					// back.
					mPlayer.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mPlayStopped = false;
			}
			if (mPlayComplete) {
				Log.d(TAG, "reset begin.");
				if (mLRCKeys != null && mLRCKeys.length > 0) {
					mPlayer.seekTo(Long.valueOf(mLRCKeys[0]).intValue());
				}
				mPlayComplete = false;
			}
			mPlayer.start();
		} else {
			playerError(ERR_START);
		}
	}

	public void CmdPauseAudio(Message msg) {
		Log.d(TAG, "CmdPauseAudio");
		if (mPlayer == null) {
			playerError(ERR_PAUSE);
		} else {
			// Pausing a player that is not playing is skipped without an error.
			if (isPlaying()) {
				mPlayer.pause();
			}
		}
	}

	public void CmdStopAudio(Message msg) {
		Log.d(TAG, "CmdStopAudio");
		if (mPlayer == null) {
			playerError(ERR_STOP);
		} else {
			mPlayer.stop();
			mPlayStopped = true;
		}
	}

	public void CmdSeekAudio(Message msg) {
		Log.d(TAG, "CmdSeekAudio");
		Bundle data = msg.getData();
		// SEEK_VALUE is a position in milliseconds. Without it the message is ignored.
		if (data.containsKey("SEEK_VALUE")) {
			seekProcess(data.getInt("SEEK_VALUE"), msg.replyTo);
		}
	}
	
	public void CmdSetMode(Message msg) {
		Bundle bundle = msg.getData();
		// A missing PLAY_MODE falls back to PLAY_MODE_ORDER (32). Other values are stored without
		// checking.
		mPlayMode = bundle.getInt("PLAY_MODE", PLAY_MODE_ORDER);
		Log.d(TAG, "CmdSetMode:" + mPlayMode);
	}

	public void CmdExitService(Message msg) {
		Log.d(TAG, "CmdExitService");
		// onDestroy then runs the exit, release and unregister steps.
		stopSelf();
	}

	private void seekProcess(int value, Messenger replyTo) {
		if (mPlayer == null) {
			playerError(ERR_SEEK);
		} else {
			// Pausing first means a seek always leaves playback paused. The client must send
			// CMD_START_AUDIO to resume.
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			mPlayer.seekTo(value);
		}
	}

	private void playerError(int errStatus) {
		// The code goes to this service's own Messenger, so IncomingHandler receives it. It
		// matches no CMD_* case and falls to the default handling.
		Message errMsg = Message.obtain(null, errStatus);
		try {
			mMsger.send(errMsg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private final class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, the main thread for a service field, so
			// commands are handled one at a time.
			switch (msg.what) {
			case CMD_EXIT_SERVICE:
				CmdExitService(msg);
				break;

			case CMD_CHECK_STATE:
				CmdCheckState(msg);
				break;

			case CMD_PREPARE_AUDIO:
				CmdPrepareAudio(msg);
				break;

			case CMD_PAUSE_AUDIO:
				CmdPauseAudio(msg);
				break;

			case CMD_START_AUDIO:
				CmdStartAudio(msg);
				break;

			case CMD_STOP_AUDIO:
				CmdStopAudio(msg);
				break;

			case CMD_SEEK_AUDIO:
				CmdSeekAudio(msg);
				break;
				
			case CMD_SET_MODE:
				CmdSetMode(msg);
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	private final class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			
			// Ringing or an active call pauses playback. Going idle calls CmdStartAudio, which
			// only reports ERR_START when no player exists or it is already playing.
			switch(state) {
			// 挂机
			case TelephonyManager.CALL_STATE_IDLE:
				Log.d(TAG, "phone state idle");
				CmdStartAudio(null);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.d(TAG, "phone state ringing");
				CmdPauseAudio(null);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.d(TAG, "phone state offhook");
				CmdPauseAudio(null);
				break;
			default:
				break;
			}
			
		}
		
	}
	
	public final class HeadsetPlugReceiver extends BroadcastReceiver {
		
		@Override
	    public void onReceive(Context context, Intent intent) {
			
	        // Broadcasts without a state extra are ignored. State 0 (unplugged) pauses and 1
	        // (plugged) starts playback.
	        if (intent.hasExtra("state")){
	            // 有线耳机
	            if (intent.getIntExtra("state", 0) == 0){
	            	CmdPauseAudio(null);
	            }
	            else if (intent.getIntExtra("state", 0) == 1){
	            	CmdStartAudio(null);
	            }
	        }
	    }
	}
}
