/*
 * Reports whether a click follows the previous one by less than 1500 ms, keeping the last click
 * time in a static field shared by every caller.
 */
package com.brivivo.app.utils;

public class FastClickUtils {
	
	public static boolean isFastClick() {
		boolean isFast = false;
		
		// The first call only records the time and returns false.
		if (0 == mPrevClickTime) {
			mPrevClickTime = System.currentTimeMillis();
		} else {
			long cur_time = System.currentTimeMillis();
			if ((cur_time - mPrevClickTime) < THRESHOLD_TIME) {
				isFast = true;
				mPrevClickTime = System.currentTimeMillis();
			} else {
				mPrevClickTime = System.currentTimeMillis();
			}
		}
		return isFast;
	}
	
	private static final int THRESHOLD_TIME = 1500;		// 1500毫秒时间差的阈值
	private static long mPrevClickTime = 0;				// 记录上次点击时间的变量
	
}
