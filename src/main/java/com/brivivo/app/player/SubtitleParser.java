/*
 * Base class for the subtitle parsers, which share filterSubtitle.
 */
package com.brivivo.app.player;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SubtitleParser {
	public String filterSubtitle(String subtitle) {
		Log.i("ST:", subtitle);
		
		StringBuffer sb = new StringBuffer();
		// Keeps only runs of ASCII letters, whitespace and the characters . ? " ' ! , so "Hi, 你好
		// 123!" becomes "Hi,  !".
		Pattern pattern = Pattern.compile("([a-zA-Z\\s\\.?\"'!,]*)");
		Matcher matcher = pattern.matcher(subtitle);
		while (matcher.find()) {
			int count = matcher.groupCount();
			for (int i = 0; i < count; i++) {
				sb.append(matcher.group(i));
			}
		}
		return sb.toString();
	}
}
