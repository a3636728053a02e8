/*
 * Describes an article row: its file path, follow and play counts, an active flag and an access
 * time, on top of the stage, state and counters of its parent classes. createContentValues and
 * fillWithCursor move only these persisted columns. The display name is derived from the path on
 * each read. The listen and download states live only in memory, since neither method writes or
 * reads them.
 */
package com.brivivo.app.db.record;

import android.content.ContentValues;
import android.database.Cursor;

public class AbstractArticleSortTableRecord 
	extends AbstractThumbSortTableRecord {
	
	public final static String TABLE_KEY_PATH = "path";
	public final static String TABLE_KEY_FOLLOW_TIMES = "ftimes";
	public final static String TABLE_KEY_PLAY_TIMES = "ptimes";
	public final static String TABLE_KEY_ACTIVE = "active";
	public final static String TABLE_KEY_ACCESS_TIME = "access_time";
	
	/**
	 * Download codes run from 0 to 4 and listen codes from 16 to 20, so the two ranges do not
	 * overlap.
	 */
	public final static int DOWNLOAD_NO = 0;
	public final static int DOWNLOADING = 1;
	public final static int DOWNLOAD_WAIT = 2;
	public final static int DOWNLOAD_PAUSE = 3;
	public final static int DOWNLOAD_YES = 4;
	
	public final static int LISTEN_NON_START = 16;
	public final static int LISTEN_ONE = 17;
	public final static int LISTEN_TWO = 18;
	public final static int LISTEN_THREE = 19;
	public final static int LISTEN_COMPLETE = 20;
	
	public final static int ACTIVE_NO = 0;
	public final static int ACTIVE_YES = 1;

	private String name = null;
	private String path = null;
	private int followTimes = 0;
	private int playTimes = 0;
	private int listenState = LISTEN_NON_START;
	private int active = ACTIVE_NO;
	private int downloadState = DOWNLOAD_NO;
	private long accessTime = 0;

	public AbstractArticleSortTableRecord() {
		reset();
	}

	/**
	 * Sets the strings to empty rather than null, so getName and getPath return non-null values
	 * before any cursor fill.
	 */
	private void reset() {
		name = "";
		path = "";
		listenState = LISTEN_NON_START;
		followTimes = 0;
		playTimes = 0;
		active = ACTIVE_NO;
		accessTime = 0;
		downloadState = DOWNLOAD_NO;
	}
	
	@Override
	public ContentValues createContentValues() {
		ContentValues values = super.createContentValues();
		values.put(TABLE_KEY_PATH, path);
		values.put(TABLE_KEY_FOLLOW_TIMES, followTimes);
		values.put(TABLE_KEY_PLAY_TIMES, playTimes);
		values.put(TABLE_KEY_ACTIVE, active);
		values.put(TABLE_KEY_ACCESS_TIME, accessTime);
		return values;
	}	

	@Override
	public void fillWithCursor(Cursor c) {
		super.fillWithCursor(c);
		path = c.getString(c.getColumnIndex(TABLE_KEY_PATH));
		// file name without directory and extension
		name = path.substring(path.lastIndexOf("/") + 1);
		// Example: the path /a/b/talk.mp3 gives talk.mp3 after the first cut and talk after this
		// one. If the file part has no dot, lastIndexOf returns -1 and substring throws.
		name = name.substring(0, name.lastIndexOf("."));
		followTimes = c.getInt(c.getColumnIndex(TABLE_KEY_FOLLOW_TIMES));
		playTimes = c.getInt(c.getColumnIndex(TABLE_KEY_PLAY_TIMES));
		active = c.getInt(c.getColumnIndex(TABLE_KEY_ACTIVE));
		accessTime = c.getLong(c.getColumnIndex(TABLE_KEY_ACCESS_TIME));
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public int getListenState() {
		return this.listenState;
	}
	
	/**
	 * Assigns the same field as setListenState.
	 */
	public void setListen(int listenState) {
		this.listenState = listenState;
	}

	public int getFollowTimes() {
		return followTimes;
	}

	public void setFollowTimes(int followTimes) {
		this.followTimes = followTimes;
	}

	public int getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}
	
	/**
	 * Only ACTIVE_YES counts as active, and any other stored value reads as inactive.
	 */
	public boolean isActive() {
		return (active == ACTIVE_YES);
	}
	
	public void setActive(int active) {
		this.active = active;
	}
	
	public long getAccessTime() {
		return accessTime;
	}
	
	public void setAccessTime(long accessTime) {
		this.accessTime = accessTime;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int state) {
		this.downloadState = state;
	}
	
	public void setListenState(int level) {
		this.listenState = level;
	}
}
