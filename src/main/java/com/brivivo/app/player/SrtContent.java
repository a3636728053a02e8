/*
 * Mutable cue built field by field through setters; start and end stay 0 and the text empty until
 * they are set.
 */
package com.brivivo.app.player;

/**
 * One SRT cue: start and end in milliseconds and its text line.
 */
public class SrtContent implements ISubtitleContent {
	private long start = 0;
	private long end = 0;
	private String subtitle = "";

	@Override
	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	@Override
	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	@Override
	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

}
