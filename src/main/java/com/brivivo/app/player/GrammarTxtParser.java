package com.brivivo.app.player;

public class GrammarTxtParser extends TxtParser {

	@Override
	public String filterSubtitle(String subtitle) {
		String s;
		// Keeps the text from the first "." onward, dot included. With no "." the index is -1 and
		// substring throws.
		int startIndex = subtitle.indexOf(".");
		s = subtitle.substring(startIndex);
		s = s.trim();
		return s;
	}
}
