/*
 * Holds the LrcContent lines from LrcParser in time order; getLrcTime and getLrcContent share the
 * same index, so times[i] is the start of line i.
 */
package com.brivivo.app.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyrics of one .lrc file for the player: the lines for LrcView and their start times for
 * PlayerService.
 */
public class LrcProcess {
	private List<LrcContent> mLrcContent = new ArrayList<LrcContent>();

	/**
	 * A missing file leaves no lines.
	 */
	public void readLRC(String path) {
		// Clearing first makes a second read replace the lines instead of adding to them.
		mLrcContent.clear();
		for (ISubtitleContent subtitle : new LrcParser().parser(path).getSubtitles()) {
			// The cast holds because LrcParser adds only LrcContent to the list.
			mLrcContent.add((LrcContent) subtitle);
		}
	}

	public int getLrcCount() {
		return mLrcContent.size();
	}

	/**
	 * 每行的开始时间（毫秒）
	 */
	public long[] getLrcTime() {
		// A new array on each call, in ascending order because the parser sorted the lines.
		long[] times = new long[mLrcContent.size()];
		for (int i = 0; i < times.length; i++) {
			times[i] = mLrcContent.get(i).getStart();
		}
		return times;
	}

	public List<LrcContent> getLrcContent() {
		// Returns the live list, so a caller's changes show up in the count and the times.
		return mLrcContent;
	}

	/**
	 * One lyric line: start and end in milliseconds and its text.
	 */
	public static class LrcContent implements ISubtitleContent {
		private long start = 0;
		private long end = 0;
		private String lrc = "";

		public LrcContent(long start, String lrc) {
			this.start = start;
			this.lrc = lrc;
		}

		@Override
		public long getStart() {
			return start;
		}

		@Override
		public long getEnd() {
			return end;
		}

		public void setEnd(long end) {
			this.end = end;
		}

		public String getLrc() {
			return lrc;
		}

		@Override
		public String getSubtitle() {
			return lrc;
		}
	}
}
