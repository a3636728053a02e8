/*
 * Untimed subtitle entry: start and end are always 0, and the text stays an empty string until it
 * is set.
 */
package com.brivivo.app.player;

public class TxtContent implements ISubtitleContent {
	private String subtitle = "";

	@Override
	public long getStart() {
		return 0;
	}

	@Override
	public long getEnd() {
		return 0;
	}

	@Override
	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

}
