/*
 * Plays the current article's audio one sentence at a time in a repeating follow-read loop, run by
 * a background VoiceThread. The thread gets the sentence's start and end offsets in milliseconds
 * from the sort strategy and plays that span, then pauses. After the first pass it reveals the
 * keyboard and counts down on the voice button before replaying. The UI side and the worker share
 * the mode, the exit, reset and destroy flags, the offsets and the player. Keyboard, button and
 * teardown work is posted back through the Handler, and voiceExitFlag clears voiceThread so a
 * later start builds a new thread.
 */
package com.brivivo.thumb.sort;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;

import com.brivivo.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class DefaultNceVoice extends AbsVoice {
	 
	private Context mContext = null;
	
	private enum VoiceMode {
		VOICE_MODE_STOP, 		
		VOICE_MODE_LOOP_FOLLOW, 
	}
	/**
	 * Indexed by mode ordinal: STOP picks the first label and LOOP_FOLLOW the second, so a stopped
	 * player shows the follow-read label and a looping one shows the stop label.
	 */
	private final String[] VOICE_MODE_TXT = {"跟读", 	"停止", 	};
	private VoiceMode voiceMode;
	private Handler voiceHandler;
	private VoiceThread voiceThread;
	/**
	 * The worker polls these flags about every 10 ms. voiceDestroyFlag makes a normal exit release
	 * the player, and voiceResetFlag makes the worker reload the sentence offsets.
	 */
	private boolean voiceExitFlag;
	private boolean voiceDestroyFlag;
	private boolean voiceResetFlag;		 
 	
	/**
	 * Start and end of the current sentence in audio milliseconds, as given by the sort strategy;
	 * setOffset may fill in the end.
	 */
	private int[] mOffset;
	private MediaPlayer voicePlayer;
	private DefaultNceSentenceModel mModel;
	/**
	 * Stays 0 until the sentence finishes a pass; only the pass that moves it from 0 to 1 shows
	 * the keyboard.
	 */
	private int mPlayCount;
	
	public DefaultNceVoice(Context context, DefaultNceSentenceModel model) {
		this.voiceMode = VoiceMode.VOICE_MODE_STOP;
		this.voiceHandler = new Handler();
		this.voiceThread = null;
		this.voiceExitFlag = false;
		this.voiceDestroyFlag = false;
		this.voiceResetFlag = false;
		this.mOffset = null;
		this.voicePlayer = null;
		this.mModel = null;
		this.mPlayCount = 0;

		mContext = context;
		mModel = model;
	}
	
	/**
	 * Starts playback when stopped and the matching audio file exists; otherwise it defers to
	 * updateVoice, which stops a running loop.
	 */
	@Override
	public void onVoice() {
		Article article = mModel.getCurArticle();
		String audioPathStr = article.getPath();
		// The audio is expected beside the lyric file, e.g. lesson1.lrc maps to lesson1.mp3.
		audioPathStr = audioPathStr.replace(".lrc", ".mp3");
		File audioFile = new File(audioPathStr);
		if (!isVoicing() && audioFile.exists()) {
			startVoice(audioPathStr);
		} else {
			updateVoice();
		}
	}
	
	/**
	 * Ignored while the keyboard is sorting or the navigator is shown. A thread is made only when
	 * voiceThread is null, and only voiceExitFlag clears it.
	 */
	public void startVoice(String audioPathStr) {
		if (mScheduler.getKeyboard().isSorting()) {
			return;
		}
		if (((DefaultKeyboard) mScheduler.getKeyboard()).isNavShow()) {
			return;
		}

		if (voiceMode == VoiceMode.VOICE_MODE_STOP) {
			voiceMode = VoiceMode.VOICE_MODE_LOOP_FOLLOW;
			if (voiceThread == null) {
				voiceThread = new VoiceThread(audioPathStr);
				voiceThread.start();
			}
		}
		updateVoiceBtn();
	}
	
	@Override
	public boolean isVoicing() {
		if (voiceMode != VoiceMode.VOICE_MODE_STOP) {
			return true;
		}
		return false;
	}
	
	@Override
	public void repeat() {
		resetVoice();
	}
	
	/**
	 * Only raises the flag; within about 10 ms the worker hides the keys and reloads the offsets.
	 */
	public void resetVoice() {
		voiceResetFlag = true;
		mPlayCount = 0;
	}

	/**
	 * While looping it stops and shows the keyboard; while stopped it only switches the mode and
	 * label, without starting a thread.
	 */
	public void updateVoice() {
		if (voiceMode == VoiceMode.VOICE_MODE_LOOP_FOLLOW) {
			stopVoice();
			mScheduler.getKeyboard().show();
		} else {
			voiceMode = VoiceMode.VOICE_MODE_LOOP_FOLLOW;
			updateVoiceBtn();
		}
	}
	
	public void stopVoice() {
		if (voiceThread != null) {
			synchronized (voiceThread) {
				voiceExitFlag = true;
			}
		}
		resetVoiceBtn();
	}

	private void updateVoiceBtn() {
		((DefaultControl) mScheduler.getControl()).setVoiceBtn(
                VOICE_MODE_TXT[voiceMode.ordinal() - VoiceMode.VOICE_MODE_STOP.ordinal()]);
	}

	@SuppressWarnings("deprecation")
	private void resetVoiceBtn() {
		voiceMode = VoiceMode.VOICE_MODE_STOP;
		((DefaultControl) mScheduler.getControl()).setVoiceBtn(
                VOICE_MODE_TXT[voiceMode.ordinal() - VoiceMode.VOICE_MODE_STOP.ordinal()]);
	}

	private MediaPlayer getPlayer() {
		return voicePlayer;
	}

	public MediaPlayer getVoicePlayer() {
		return voicePlayer;
	}

	private void createVoicePlayer() {
		voicePlayer = new MediaPlayer();
	}
	
	/**
	 * Worker that loops over the current sentence until the exit flag is raised, touching views
	 * only through posted runnables.
	 */
	private class VoiceThread extends Thread {
		
		private String mAudioPath;
		/**
		 * Runs on the caller's thread, so the player is created and prepared synchronously here.
		 * On a prepare error the player is released, so run reports the error and exits. A player
		 * left from an earlier thread is reused without a new data source.
		 */
		public VoiceThread(String audioPath) {
			mAudioPath = audioPath;
			if (getPlayer() == null && !TextUtils.isEmpty(mAudioPath)) {
				createVoicePlayer();
				try {
					getVoicePlayer().setDataSource(mAudioPath);
					getVoicePlayer().prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					voiceExitFlag(-1);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					voiceExitFlag(-1);
				} catch (IOException e) {
					e.printStackTrace();
					voiceExitFlag(-1);
				}
			}
			setVoiceExit(false);
		}
		
		@Override
		public void run() {
			if (getPlayer() != null) {
				mPlayCount = 0;
				hideAllKeys();
			} else {
				voiceExitFlagError();
				return;
			}
			
			while (!isVoiceExit()) {
				if (!setOffset()) {
					voiceExitFlagError();
					return;
				}
				
				// The countdown lasts the span in whole seconds plus one; offsets 2300 and 5800
				// give 3500 / 1000 + 1 = 4, shown as 4, 3, 2, 1.
				int audioTime = (mOffset[1] - mOffset[0]) / 1000;
				audioTime = audioTime + 1;
				
				getVoicePlayer().start();
				
				INNER_LOOP:
				while (true) {
					if (isVoiceExit()){
						voiceExitFlagSuccess();
						return;
					}
					
					// if voice is reset
					if (voiceResetFlag) {
						voiceResetFlag = false;
						mPlayCount = 0;
						hideAllKeys();
						// A reset during play seeks to the new offsets while the player keeps
						// running from the new position.
						if (!setOffset()) {
							voiceExitFlagError();
							return;
						}
					}
					
					// if is sorting
                    if (mScheduler.getKeyboard().isSorting()) {
						// Sorting pauses the audio; the outer loop then waits a second and replays
						// from the sentence start.
						getVoicePlayer().pause();
						break INNER_LOOP;
                    }
					
                    if (getVoicePlayer().getCurrentPosition() >= mOffset[1]) {
						getVoicePlayer().pause();
						break INNER_LOOP;
                    }
                    
                	try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (!mScheduler.getKeyboard().isSorting()) {
					LogUtils.d("alert...-->" + mPlayCount);
					if (mPlayCount == 0) {
						showAllKeys();
						mPlayCount = 1;
					}
					// alert
					for (int alertTime = audioTime; alertTime > 0; alertTime--) {
						// Each second is split into 100 sleeps of 10 ms so an exit is seen
						// quickly; a reset aborts the countdown and the outer loop reloads the
						// sentence.
						if (isVoiceExit()){
							voiceExitFlagSuccess();
							return;
						}
						// if voice is reset
						if (voiceResetFlag) {
							voiceResetFlag = false;
							mPlayCount = 0;
							hideAllKeys();
							break;
						}
						updateVoiceProgress(alertTime);
						for (int i = 0; i < 100; i++) {
							if (isVoiceExit()){
								voiceExitFlagSuccess();
								return;
							}
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					updateVoiceProgress(-1);
				} else {
					getVoicePlayer().pause();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			voiceExitFlagSuccess();
		}
	}
	
	private void setVoiceExit(boolean bool) {
    	voiceExitFlag = bool;
	}

	private boolean isVoiceExit() {
    	return voiceExitFlag;
	}

	/**
	 * Returns false when the strategy gives no offsets or the end is still 0, sending the worker
	 * down its error exit.
	 */
	private boolean setOffset() {
		mOffset = ((DefaultNceStrategy) mScheduler.getSortStrategy()).getAudioOffset();
		if (mOffset != null) {
			// Seeks 500 ms before the start, clamped at 0: a start of 1200 seeks to 700, a start
			// of 300 seeks to 0.
			if (mOffset[0] > 500) {
				getVoicePlayer().seekTo(mOffset[0] - 500);
			} else {
				getVoicePlayer().seekTo(0);
			}
			// A positive start with an end of 0 means play to the end of the audio, so the
			// player's duration becomes the end.
			if ((mOffset[0] > 0) && (mOffset[1] == 0)) {
				mOffset[1] = getVoicePlayer().getDuration();
			}
			
			if (mOffset[1] == 0) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	// flag: 0 = finished normally, -1 = failed
	private void voiceExitFlag(int flag) {
		// Cleared first so the next startVoice creates a fresh thread; on -1 the player is
		// released even without the destroy flag.
		voiceThread = null;

		if (flag == 0) {
			if (getVoicePlayer().isPlaying()) {
				getVoicePlayer().pause();
			}
			// Without the destroy flag the paused player is kept for the next thread.
			if (voiceDestroyFlag) {
				getVoicePlayer().release();
				voicePlayer = null;
			}			
			resetVoiceBtn();
		} else if (flag == -1) {
			if (getVoicePlayer() != null) {
				getVoicePlayer().release();
				voicePlayer = null;
			}			
		}
	}

	private void showAllKeys() {
		voiceHandler.post(new Runnable() {
			@Override
			public void run() {
				mScheduler.getKeyboard().show();
			}
		});
	}
	
	private void hideAllKeys() {
		voiceHandler.post(new Runnable() {
			@Override
			public void run() {
				mScheduler.getKeyboard().hide();
			}
		});
	}
	
	private void voiceExitFlagError() {
		voiceHandler.post(new Runnable() {
			@Override
			public void run() {
				voiceExitFlag(-1);
			}
		});
	}
	
	private void voiceExitFlagSuccess() {
		voiceHandler.post(new Runnable() {
			@Override
			public void run() {
				voiceExitFlag(0);
			}
		});
	}
	
	/**
	 * A positive time draws the countdown number in red; -1 restores the current mode's label.
	 */
	private void updateVoiceProgress(final int time) {
		voiceHandler.post(new Runnable() {
			@Override
			public void run() {
				if (time == -1) {
					((DefaultControl) mScheduler.getControl()).setVoiceBtn(
                            VOICE_MODE_TXT[voiceMode.ordinal() - VoiceMode.VOICE_MODE_STOP.ordinal()]);
				} else {
					((DefaultControl) mScheduler.getControl()).setVoiceBtn(
							Html.fromHtml("<font color=red>" + time + "</font>"));
				}
			}
		});
	}

	@Override
	public void onChange() {
		resetVoice();
	}
	
	@Override
	public void onExit() {
		// Raises the flags; pausing, releasing the player and the button reset happen when the
		// thread reports its exit, or here when no thread runs. A later start makes a new player.
		voiceExitFlag = true;
		voiceDestroyFlag = true;
		if (voiceThread == null) {
			voiceExitFlag(-1);
		}
	}

}
