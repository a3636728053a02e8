/*
 * Keeps an Android Context and parses version strings of the form TYPE-MAIN.SECOND.FIX into a
 * Version of a type prefix and three integers.
 */
package com.brivivo.utils;

import android.content.Context;
import android.util.Log;

public class UpgradeUtils {
	private Context mContext = null;
	private static final String TAG = "UpgradeUtils";
	
	public UpgradeUtils(Context context) {
		this.mContext = context;
	}
	
	public void checkUpgrade() {
	}
	
	/**
	 * Trace for "PROC-1.10.10": prefix "PROC", version "1.10.10", flagPos 1 gives main 1,
	 * endsecond 4 gives second 10, and the rest gives third 10. A string with no "-" makes
	 * substring throw, and one with a single "." leaves an empty middle that parseInt rejects.
	 */
	public Version getVersion(String ver) {
		// format: TYPE-MAIN.SECOND.FIX, e.g. PROC-1.10.10
		String prefix = ver.substring(0, ver.indexOf("-"));
		String version = ver.substring(ver.indexOf("-")+1);
		Log.d(TAG, version);
		int flagPos = version.indexOf(".");
		int main = Integer.parseInt(version.substring(0, flagPos));
		
		int endsecond = version.lastIndexOf(".");
		int second = Integer.parseInt(
				version.substring(flagPos + 1, endsecond));
		
		int third = Integer.parseInt(version.substring(endsecond + 1));
		
		return new Version(prefix, main, second, third);
	}
	
	private class Version {
		public String mType = "";
		public int mMainNumber = 0;
		public int mSecondNumber = 0;
		public int mFixedNumber = 0;
		public Version(String type, int main,
				int second, int fixed) {
			this.mType = type;
			this.mMainNumber = main;
			this.mSecondNumber = second;
			this.mFixedNumber = fixed;
		}
	}
}
