/*
 * Result holder for LrcParser: the parser fills the list through getSubtitles, since what it
 * returns is the field itself, not a copy.
 */
package com.brivivo.app.player;

import java.util.LinkedList;
import java.util.List;

/**
 * What LrcParser read from one .lrc file: its timed lines in time order.
 */
public class LRCInfo {
	private List<ISubtitleContent> subtitles = new LinkedList<ISubtitleContent>();

	/**
	 * Empty, never null, for a missing or unreadable file.
	 */
	public List<ISubtitleContent> getSubtitles() {
		return subtitles;
	}
}
