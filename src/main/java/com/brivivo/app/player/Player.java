/*
 * Plays one audio track through a bound PlayerService and highlights the subtitle line that
 * matches the current position. onCreate reads the audio and subtitle paths from the launching
 * intent and loads each line's start time. It binds the service only when an audio path was given;
 * once connected it sends a prepare command with those times, and the service's RES_PREPARED reply
 * starts playback. Commands go out through mBindMsger, and progress, completion and wait counts
 * come back through ReplyHandler, which keeps the progress bar and highlighted line in step. A
 * touch on the progress bar or subtitle view pauses playback and previews a position; on release
 * it seeks there and restarts.
 */
package com.brivivo.app.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivo.app.R;
import com.brivivo.app.service.PlayerService;
import com.brivivo.app.utils.DensityUtils;
import com.brivivo.app.view.AppDialog;

import java.util.Map;

public class Player extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	private static final String TAG = "Player";
	
	/**
	 * Static so code outside this activity can read it; true from a press on the progress bar
	 * until its release.
	 */
	public static boolean mIsProgMove = false;
	
	public static final String EXTRA_AUDIO_PATH = "EXTRA_AUDIO_PATH";
	public static final String EXTRA_LRC_PATH = "EXTRA_LRC_PATH";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	
	public static final int TYPE_FOLLOW = 0;
	public static final int TYPE_PLAY = 1;
	
	/**
	 * Message code that TimeoutTask posts to ReplyHandler after its countdown, to close
	 * mChooseDialog and resume playback.
	 */
	private static final int TIMEOUT = 0;

	private ImageButton mBackBtn = null;
	private ProgressBar mPlayerProgress = null;
	
	private TextView subtitleBtn = null;
	
	private ImageView mPlayerPlay = null;
	private ImageView mPlayerPrev = null;
	private ImageView mPlayerNext = null;

	private TextView mFollowState = null;

	private int mExtraType = TYPE_PLAY;
	private String mExtraAudioPath = "";
	private String mExtraLrcPath = "";
	
	/**
	 * Start time in milliseconds of each subtitle line, indexed like mCurPos; getPosInLRC expects
	 * them in ascending order.
	 */
	private long[] mLrcTimes = null;

	private boolean mUseHelp = false;
	private float mPressY = 0;

	/**
	 * Index of the highlighted subtitle line, or -1 when the position matches no line.
	 */
	private int mCurPos = 0;
	private int mCurMsec = 0;
	private boolean mLRCShowFlag = true;
	
	private int mMethodPos = 0;
	private Map<Long, String> mLRCMap = null;

	private int mAudioSize = 0;
	private boolean mIsPlaying = false;
	
	private AppDialog mChooseDialog = null;
	
	/**
	 * Attached as replyTo on the prepare message so the service can answer; its handler is created
	 * here, on the thread that builds the activity.
	 */
	private Messenger mReplyMsger = new Messenger(new ReplyHandler());
	/**
	 * Set as soon as binding is requested, so it can be true while mBindMsger is still null.
	 */
	private boolean mIsBind = false;
	private Messenger mBindMsger = null;
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBindMsger = new Messenger(service);
			// The prepare command can only be sent now that mBindMsger exists.
			bindComplete();
		}
		public void onServiceDisconnected(ComponentName name) {
			// mIsBind stays true here; only the Messenger is dropped.
			mBindMsger = null;
		}
	};
	
	// widget view
	private LrcView mLrcView = null;
	private DotIndictorView mDotIndictorView = null;
	private DragableLauncher mSpaceLauncher = null;
	private int mLrcLineCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the display awake for as long as the player is on screen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.player_layout);
		
		initViews();

		initExtraParams();
		
		// Must follow initViews and initExtraParams, since it needs mLrcView and mExtraLrcPath.
		initLrc();
		
		// Without an audio path the service is never bound, so playStart and playPause do nothing.
		if(!TextUtils.isEmpty(mExtraAudioPath)) {
			doBindService();	// 启动播放服务
		}
	}

	/**
	 * Sends CMD_PREPARE_AUDIO with the audio path and the line start times; the service's replies,
	 * RES_PREPARED first, arrive at ReplyHandler.
	 */
	protected void bindComplete() {
		if(mIsBind) {
			Message msg = Message.obtain(null, PlayerService.CMD_PREPARE_AUDIO);
			msg.replyTo = mReplyMsger;
			Bundle data = new Bundle();
			data.putString(EXTRA_AUDIO_PATH, mExtraAudioPath);
			data.putLongArray(PlayerService.EXTRA_LRC_TIME, mLrcTimes);
			msg.setData(data);
			try {
				mBindMsger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		doUnbindService();
	}
	
	/**
	 * The flag guard keeps a second call from binding twice.
	 */
	private void doBindService() {
		if(!mIsBind) {
			mIsBind = true;
			bindService(new Intent(this, PlayerService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	private void doUnbindService() {
		if(mIsBind) {
			mIsBind = false;
			unbindService(mServiceConnection);
		}
	}
	
	private void destroyPlayer() {
		Message msg = Message.obtain(null, PlayerService.CMD_STOP_AUDIO);
		try {
			mBindMsger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Page dragging on the launcher is turned off; its page changes still move the dot indicator.
	 */
	private void initViews() {
		mPlayerPlay = (ImageView) findViewById(R.id.player_play);
		mPlayerPlay.setOnClickListener(this);
		
		mPlayerPrev = (ImageView) findViewById(R.id.player_prev);
		mPlayerPrev.setOnClickListener(this);
		
		mPlayerNext = (ImageView) findViewById(R.id.player_next);
		mPlayerNext.setOnClickListener(this);
		
		subtitleBtn = (TextView) findViewById(R.id.player_subtitle);
		subtitleBtn.setOnClickListener(this);
		
		mLrcView = (LrcView) findViewById(R.id.player_lrc);
		mLrcView.setOnTouchListener(this);
		
		mSpaceLauncher = (DragableLauncher) findViewById(R.id.player_tab_panel);
		mSpaceLauncher.setDragable(false);
		mSpaceLauncher.setListener(new DragableLauncher.DragableLauncherLister() {
			@Override
			public void onChange(int index) {
				if(mDotIndictorView != null) {
					mDotIndictorView.setIndex(index);
				}
			}
		});
		mDotIndictorView = (DotIndictorView) findViewById(R.id.dot_indictor);
		
		mPlayerProgress = (ProgressBar) findViewById(R.id.player_progress);
		mPlayerProgress.setOnTouchListener(this);
		
		mFollowState = (TextView) findViewById(R.id.player_follow_state);
	}

	private void initExtraParams() {
		Intent intent = getIntent();
		mExtraType = intent.getIntExtra(EXTRA_TYPE, TYPE_PLAY);

		if(intent.hasExtra(EXTRA_AUDIO_PATH))
			mExtraAudioPath = intent.getStringExtra(EXTRA_AUDIO_PATH);

		if(intent.hasExtra(EXTRA_LRC_PATH))
			mExtraLrcPath = intent.getStringExtra(EXTRA_LRC_PATH);
	}

	private void initLrc() {
		LrcProcess process = new LrcProcess();
		process.readLRC(mExtraLrcPath);
		mLrcLineCount = process.getLrcCount();
		mLrcTimes = process.getLrcTime();
		mLrcView.setSentenceEntities(process.getLrcContent());
	}

	protected void doBegin() {
		Log.d(TAG, "doBegin");
		mFollowState.setText("");
		mPlayerProgress.setProgress(0);
		updateLRC(0);
	}

	private void updateLRC(int msec) {
		mCurPos = getPosInLRC(msec);
		mLrcView.setIndex(mCurPos);
	}

	/**
	 * Returns the index i whose start time is at or before msec while the next start is after it.
	 * With times [0, 2000, 5000], 3000 gives 1 and 6000 gives 2. It returns -1 when there are no
	 * times or msec falls before the first start.
	 */
	private int getPosInLRC(int msec) {
		int pos = -1;
		if (mLrcTimes == null || mLrcTimes.length == 0) {
			return pos;
		}
		// Any msec at or past the last start selects the last line without scanning.
		int lastPos = (int) mLrcTimes[mLrcTimes.length - 1];
		if (msec < lastPos) {
			for (int i = 0; i < mLrcTimes.length - 1; i++) {
				if (mLrcTimes[i] <= msec && mLrcTimes[i + 1] > msec) {
					pos = i;
					break;
				}
			}
		} else {
			pos = mLrcTimes.length - 1;
		}
		return pos;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_subtitle:
			// 开关字幕
			toggleLRC();
			break;
		case R.id.player_play:
			togglePlay();
			break;
		case R.id.player_prev:
			playPrev();
			break;
		case R.id.player_next:
			playNext();
			break;
		default:
			break;
		}
	}
	
	private void setPlayMode(int mode) {
		if(mIsBind) {
			Message msg = Message.obtain(null, PlayerService.CMD_SET_MODE);
			Bundle data = new Bundle();
			data.putInt("PLAY_MODE", mode);
			msg.setData(data);
			try {
				mBindMsger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "setPlayMode:" + mode);
		}
	}
	
	/**
	 * Updates the icon and mIsPlaying at once, without waiting for the service to confirm.
	 */
	private void playStart() {
		if(mIsBind) {
			Message msg = Message.obtain(null, PlayerService.CMD_START_AUDIO);
			try {
				mBindMsger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mPlayerPlay.setImageResource(R.drawable.player_pause);
			mIsPlaying = true;
		}
	}

	private void playPause() {
		if(mIsBind) {
			Message msg = Message.obtain(null, PlayerService.CMD_PAUSE_AUDIO);
			try {
				mBindMsger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mPlayerPlay.setImageResource(R.drawable.player_play);
			mIsPlaying = false;
		}
	}

	/**
	 * When paused it only advances mCurPos and resumes from the service's current position. When
	 * playing it seeks to the next line's start, e.g. mCurPos 1 with times [0, 2000, 5000] becomes
	 * 2 and seeks to 5000. It does nothing on the last line.
	 */
	private void playNext() {
		if(mCurPos < mLrcTimes.length - 1) {
			if(!mIsPlaying ) {
				mCurPos++;
				playStart();
			} else {
				mCurPos++;
				playSeekTo(Long.valueOf(mLrcTimes[mCurPos]).intValue());
				playStart();
				if (mExtraType == TYPE_FOLLOW) {
					mUseHelp = true;
				}
			}
				
		}
	}
	
	/**
	 * Marks the state as playing before any start command; callers follow it with playStart.
	 */
	private void playSeekTo(int msec) {
		Log.d(TAG, "seek pos:"+msec);
		Message msg = Message.obtain(null, PlayerService.CMD_SEEK_AUDIO);
		Bundle data = new Bundle();
		data.putInt("SEEK_VALUE", msec);
		msg.setData(data);
		try {
			mBindMsger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mPlayerPlay.setImageResource(R.drawable.player_pause);
		mIsPlaying = true;
	}

	/**
	 * When paused it restarts the current line from its start; when playing it jumps to the
	 * previous line's start. It does nothing at index 0 or -1.
	 */
	private void playPrev() {
		if(mCurPos > 0) {
			int msec;
			if(!mIsPlaying) {
				msec = Long.valueOf(mLrcTimes[mCurPos]).intValue();
			} else {
				msec = Long.valueOf(mLrcTimes[mCurPos - 1]).intValue();
			}
			playSeekTo(msec);
			playStart();
			if (mExtraType == TYPE_FOLLOW) {
				mUseHelp = true;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		switch (v.getId()) {
		case R.id.player_progress:
			ret = touchPlayProgress(v, event);
			break;
		case R.id.player_lrc:
			ret = touchLRCShow(v, event);
			break;
		}
		return ret;
	}

	/**
	 * A press pauses playback. A move maps the touch's screen X over the whole display width onto
	 * the duration: X 540 of 1080 with a 200000 ms track gives 100000. A release seeks to the
	 * bar's value and resumes. Every event is consumed.
	 */
	private boolean touchPlayProgress(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// 当进度条被拖拽时，暂停播放
			if(mIsPlaying) {
				playPause();
			}
			mIsProgMove = true;
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			// 当进度条被拖拽时
			int msec = (int)(event.getRawX() / DensityUtils.getDisplayWidth(this) * mAudioSize);
			mPlayerProgress.setProgress(msec);
			// 根据进度条设置字幕高亮定位
			updateLRC(msec);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int msec = mPlayerProgress.getProgress();
			playSeekTo(msec);
			playStart();
			
			mIsProgMove = false;
			if (mExtraType == TYPE_FOLLOW) {
				mUseHelp = true;
			}
		}
		return true;
	}

	/**
	 * In follow mode the event is not consumed. A press records Y and pauses. A drag past 30dp
	 * moves by whole lines, one per 150dp: at density 3 a 1000px drag gives 1000/450 = 2 lines.
	 * Dragging down goes to earlier lines, clamped to 0 ms; dragging up goes to later lines,
	 * clamped to the last line's start.
	 */
	private boolean touchLRCShow(View v, MotionEvent event) {
		if (mExtraType == TYPE_FOLLOW) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mPressY = event.getRawY();
			// 当在字幕区域滑动时，暂停播放
			if (mIsPlaying) {
				playPause();
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 计算距离
			if (Math.abs(event.getRawY() - mPressY) > DensityUtils
					.getDensityIndependentValue(30, this)) { // 滑动距离超过30dp时看做是有效的滑动
								
				// Integer division truncates, so a drag past 30dp but under 150dp gives 0.
				int difLine = Math.round(Math.abs(event.getRawY() - mPressY))
						/ (int) DensityUtils.getDensityIndependentValue(150,
								this);
				if (difLine == 0) {
					// mPressY is kept on this path, so short moves add up until a full line is
					// reached.
					return true;
				}

				if (event.getRawY() > mPressY) {
					// 下滑
					if (mCurPos - difLine < 0) {
						mCurMsec = 0;
						mPlayerProgress.setProgress(0);
					} else {
						mCurMsec = Long.valueOf(mLrcTimes[mCurPos
								- difLine]).intValue();
						mPlayerProgress.setProgress(mCurMsec);
					}
				} else {
					// 上滑
					if (mCurPos + difLine > mLrcTimes.length - 1) {
						mCurMsec = Long
								.valueOf(mLrcTimes[mLrcTimes.length - 1]).intValue();
						mPlayerProgress.setProgress(mCurMsec);
					} else {
						mCurMsec = Long.valueOf(mLrcTimes[mCurPos
								+ difLine]).intValue();
						mPlayerProgress.setProgress(mCurMsec);
					}
				}
				updateLRC(mPlayerProgress.getProgress()); // 根据选中歌词行，更新当前进程并定位
				// Each step is measured from here, so a long drag moves in line-sized steps.
				mPressY = event.getRawY();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// 当在字幕区域滑动结束时，开启播放
			playSeekTo(mPlayerProgress.getProgress());
			playStart();
			mPlayerPlay.setImageResource(R.drawable.player_pause);
			if (mExtraType == TYPE_FOLLOW) {
				mUseHelp = true;
			}
		}
		return true;
	}

	private void askCompleteDialog() {
	}

	protected void askAllSuccessDialog() {
		AppDialog askDialog = new AppDialog(this, AppDialog.TYPE_NORMAL);
		askDialog.setTitle("提醒");
		askDialog.setText("真棒！你已经完全掌握当前课文，记得复习哦！");
		askDialog.setPositiveName("知道了");
		askDialog.show();
	}
	
	/**
	 * Yes switches the service to follow mode and restarts playback; No behaves like Back and
	 * closes the player.
	 */
	protected void showCompleteDialog() {
		AppDialog askDialog = new AppDialog(this, AppDialog.TYPE_NORMAL);
		askDialog.setTitle("提醒");
		askDialog.setText("真棒！你已经完全掌握当前课文，继续跟读模式练习吗？");
		askDialog.setPositiveName("是");
		askDialog.setNegativeName("否");
		askDialog.setListener(new AppDialog.AppDialogListener() {
			@Override
			public void onYes() {
				setPlayMode(PlayerService.PLAY_MODE_FOLLOW);
				playStart();
			}
			@Override
			public void onNo() {
				onBackPressed();
			}
			@Override
			public void onCancel() { }
		});
		askDialog.show();
	}

	private void askTipDialog() {
	}

	/**
	 * Shows a positive count as text; zero or less clears the label.
	 */
	public void updateWaitTime(int waitTime) {
		if (waitTime > 0) {
			mFollowState.setText(waitTime + "");
		} else {
			mFollowState.setText("");
		}
	}

	/**
	 * GONE frees the subtitle area in the layout, not just hides it.
	 */
	private void toggleLRC() {
		if (mLRCShowFlag) {
			mLrcView.setVisibility(View.GONE);
		} else {
			mLrcView.setVisibility(View.VISIBLE);
		}
		mLRCShowFlag = !mLRCShowFlag;
	}

	/**
	 * Resuming also advances mCurPos by one; the next progress update recomputes it from the real
	 * position.
	 */
	private void togglePlay() {
		if (mIsPlaying) {
			playPause();
		} else {
			mCurPos++;
			playStart();
		}
		if (mExtraType == TYPE_FOLLOW) {
			mUseHelp = true;
		}
	}

	/**
	 * Processes service replies on the thread that created it; the service reports progress
	 * positions and durations in milliseconds.
	 */
	@SuppressLint("HandlerLeak")
	private class ReplyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case PlayerService.RES_UPDATE_PROGRESS:
				{
				Bundle data = msg.getData();
				int msec = data.getInt("CURRENT_POSITION");
				// The duration is taken from every update and reapplied as the bar's maximum.
				mAudioSize = data.getInt("DURATION");
				mPlayerProgress.setMax(mAudioSize);
				mPlayerProgress.setProgress(msec);
				updateLRC(msec);
				}
				break;
			// Rewinds the bar and subtitles and pauses. In play mode, when mMethodPos is 1 or 3,
			// it restarts from the beginning.
			case PlayerService.RES_PLAY_COMPLETE:
				updateLRC(0);
				mPlayerProgress.setProgress(0);
				playPause();
				if (mExtraType == TYPE_FOLLOW) {
					// 显示对话框
					askCompleteDialog();
				} else {
					if (mMethodPos == 1 || mMethodPos == 3) {
						playSeekTo(0);
						playStart();
					}
				}
				break;
			case PlayerService.RES_UPDATE_WAIT:
				{
				Bundle recvData = msg.getData();
				int waitTime = recvData.getInt("WAIT_TIME");
				updateWaitTime(waitTime);
				}
				break;
			// Playback starts automatically as soon as the service reports the track is ready.
			case PlayerService.RES_PREPARED:
				playStart();
				break;
			// Resumes only if the dialog is still open when the countdown ends.
			case TIMEOUT:
				if(mChooseDialog != null && mChooseDialog.isShowing()) {
					mChooseDialog.dismiss();
					playStart();
				}
				break;
			}
		}
	}

	/**
	 * Counts down from 10 to 1, one second per step, showing each number in mChooseDialog, then
	 * posts TIMEOUT through mReplyMsger so the dismissal runs on the handler's thread.
	 */
	private final class TimeoutTask extends AsyncTask<Void, Integer, Void> {
		
		private String mTip = "";
		
		public TimeoutTask(String tip) {
			mTip = tip;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 10; i > 0; i--) {
				publishProgress(i);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				mReplyMsger.send(Message.obtain(null, TIMEOUT));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			if(mChooseDialog != null && mChooseDialog.isShowing()) {
				// Html.fromHtml renders the count in red after the tip text.
				mChooseDialog.setText(Html.fromHtml(mTip+"&nbsp;&nbsp;（<font color=red>"+values[0]+"</font>）"));
			}
		}
	}
}
