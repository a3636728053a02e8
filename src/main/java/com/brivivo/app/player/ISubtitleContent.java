/*
 * Read-only access to one timed subtitle's start, end and text.
 */
package com.brivivo.app.player;

public interface ISubtitleContent {
	public long getStart();
	public long getEnd();
	public String getSubtitle();
}
