/*
 * Keeps a movie name and a position, saved as "name:pos" and read back by splitting on ':'.
 */
package com.brivivo.app.config;

import android.text.TextUtils;

public class MovieConfigInfo extends AbstractConfigInfo {
	private String name;
	private int pos;

	public MovieConfigInfo(String name) {
		super(name);
		this.name = name;
	}

	@Override
	public void fillWithString(String config) {

		if (TextUtils.isEmpty(config))
			return;

		String[] ss = config.split(":");
		if (ss == null || ss.length == 0) {
			return;
		}
		this.name = ss[0];
		// pos changes only when there are exactly two pieces, so "movie" alone keeps the current
		// pos; a non-numeric second piece makes parseInt throw.
		if (ss.length == 2)
			this.pos = Integer.parseInt(ss[1]);

	}

	@Override
	public String createConfigString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append(":").append(pos);
		return sb.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

}
