/*
 * Logs a message prefixed with the function name and a level label. Both levels write at debug
 * priority, and any other level logs nothing.
 */
package com.brivivo.app.utils;

import android.util.Log;

public class LogUtils {

	public static final int DEBUG = 1;
	public static final int ERROR = 2;

	public static void log(int level, String Tag, String func, String str) {
		switch (level) {
		case DEBUG:
			Log.d(Tag, func + "=>Debug=>" + str);
			break;
		case ERROR:
			Log.d(Tag, func + "=>Error=>" + str);
			break;
		}
	}
}
