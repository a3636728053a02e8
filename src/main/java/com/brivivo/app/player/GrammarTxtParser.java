package com.brivivo.app.player;

public class GrammarTxtParser extends TxtParser {

	@Override
	public String filterSubtitle(String subtitle) {
		String s;
		// Keeps the text from the first "." onward, dot included. With no "." the whole line is kept.
		int startIndex = subtitle.indexOf(".");
		s = subtitle.substring(Math.max(startIndex, 0));
		s = s.trim();
		return s;
	}
}
