/*
 * Saves playback state for each id in the "player_pos" preferences file as one
 * "pos:state:followMode:playMode" string, and keeps three alert flags in "nce_alert". lastRecord
 * caches a single entry in a static field, so asking again for the same id skips the read.
 * updateRecord writes whatever entry it is given and leaves the cache alone. The cache matches the
 * saved data only when the caller edits the object from lastRecord and passes it back.
 */
package com.brivivo.app.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivivo.app.service.PlayerService;

public class PosRecord {

	/**
	 * The only cached record; a lookup for another id overwrites it.
	 */
	private static PosRecordEntry entry = null;
	
	/**
	 * isPlay is saved as one of these two numbers.
	 */
	private static final int PLAYING = 0;
	private static final int PAUSE = 1;
	
	public static final class PosRecordEntry {
		private String key;
		private int pos;
		private boolean isPlay;
		private int followMode;
		private int playMode;
		public String getKey() { return key; }
		public void setKey(String key) { this.key = key; }
		public int getPos() { return pos; }
		public void setPos(int pos) { this.pos = pos; }
		public boolean isPlay() { return isPlay; }
		public void setPlay(boolean isPlay) { this.isPlay = isPlay; }
		public int getFollowMode() { return followMode; }
		public void setFollowMode(int mode) { followMode = mode; }
		public int getPlayMode() { return playMode; }
		public void setPlayMode(int playMode) { this.playMode = playMode; }
		/**
		 * Defaults for an id with nothing saved: empty key, position 0, playing, ordered play
		 * mode.
		 */
		public void reset() { key=""; pos=0; isPlay=true; playMode=PlayerService.PLAY_MODE_ORDER; }
	}
	
	/**
	 * The result is the shared cached object, not a copy. "12000:1:0:2" loads position 12000,
	 * paused, follow mode 0 and play mode 2. A missing or empty value leaves the reset defaults.
	 */
	public static PosRecordEntry lastRecord(Context context, String id) {
		if(entry == null) {
			entry = new PosRecordEntry();
		} else {
			if(id.equals(entry.getKey())) return entry;
		}
		entry.reset();
		entry.setKey(id);
		SharedPreferences sp = context.getSharedPreferences("player_pos", Context.MODE_PRIVATE);
		String data = sp.getString(id, "");
		if(!TextUtils.isEmpty(data)) {
			String[] aData = data.split(":");
			entry.setPos(Integer.valueOf(aData[0]));
			// Any stored value other than PLAYING is read as paused.
			boolean isplay = Integer.valueOf(aData[1]) == PLAYING ? true : false;
			entry.setPlay(isplay);
			entry.setFollowMode(Integer.valueOf(aData[2]));
			entry.setPlayMode(Integer.valueOf(aData[3]));
		}
		return entry;
	}
	
	public static void updateRecord(Context context, String id, PosRecordEntry entry) {
		SharedPreferences sp = context.getSharedPreferences("player_pos", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Fields are joined with colons in the order lastRecord splits them.
		edit.putString(id, entry.getPos()+":"+(entry.isPlay() ? PLAYING : PAUSE)+":"+entry.getFollowMode()+":"+entry.getPlayMode());
		edit.commit();
	}
	
	public static void clearRecord(Context context, String id) {
		SharedPreferences sp = context.getSharedPreferences("player_pos", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(id);
		edit.commit();
	}
	 
	public static void disableAlertOne(Context context) {
		SharedPreferences sp = context.getSharedPreferences("nce_alert", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("one", false);
		edit.commit();
	}
	
	public static void disableAlertTwo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("nce_alert", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("two", false);
		edit.commit();
	}
	
	public static void disableAlertThree(Context context) {
		SharedPreferences sp = context.getSharedPreferences("nce_alert", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("three", false);
		edit.commit();
	}
	
	/**
	 * Each alert flag defaults to true until its disable method stores false.
	 */
	public static boolean alertOne(Context context) {
		SharedPreferences sp = context.getSharedPreferences("nce_alert", Context.MODE_PRIVATE);
		return sp.getBoolean("one", true);
	}
	
	public static boolean alertTwo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("nce_alert", Context.MODE_PRIVATE);
		return sp.getBoolean("two", true);
	}
	
	public static boolean alertThree(Context context) {
		SharedPreferences sp = context.getSharedPreferences("nce_alert", Context.MODE_PRIVATE);
		return sp.getBoolean("three", true);
	}
}
