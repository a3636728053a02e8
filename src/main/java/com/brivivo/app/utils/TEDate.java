/*
 * Supplies today, yesterday and the day before as Date values or "yyyy-MM-dd" strings, parses such
 * strings back into Date or Calendar, and compares dates with today. Every comparison with today
 * formats both sides as "yyyy-MM-dd" and compares the strings, so time of day never matters and
 * the order is right only for zero-padded input in that format. Each call reads the clock and
 * builds its own SimpleDateFormat, so calls share no state.
 */
package com.brivivo.app.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TEDate {

	@SuppressLint("SimpleDateFormat")
	public static Date getNow() {
		long time = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.getTime();
	}

	@SuppressLint("SimpleDateFormat")
	public static Date getYestoday() {
		long time = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.DATE, -1);
		return c.getTime();
	}

	@SuppressLint("SimpleDateFormat")
	public static Date getYestodayBefore() {
		long time = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.DATE, -2);
		return c.getTime();
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateString(long msec) {
		Date date = new Date(msec);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getNowString() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(getNow());
	}

	@SuppressLint("SimpleDateFormat")
	public static String getYestodayString() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(getYestoday());
	}

	@SuppressLint("SimpleDateFormat")
	public static String getYestodayBeforeString() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(getYestodayBefore());
	}

	/**
	 * Whitespace-only input and input with fewer than three "-" parts both give the epoch,
	 * Date(0). Parts past the third are ignored, a non-numeric part throws NumberFormatException,
	 * and null throws on trim(). Example: "2000-01-31" becomes new Date(100, 0, 31), which is
	 * local midnight.
	 */
	public static Date getDate(String dateString) {
		if (dateString.trim().isEmpty()) {
			return new Date(0);
		} else {
			String[] dateStrings = dateString.split("-");
			if (dateStrings != null && dateStrings.length >= 3) {
				// Date(int, int, int) takes the year since 1900 and a month from 0
				return new Date(Integer.valueOf(dateStrings[0]) - 1900,
						Integer.valueOf(dateStrings[1]) - 1,
						Integer.valueOf(dateStrings[2]));
			} else {
				return new Date(0);
			}
		}
	}

	/**
	 * Plain string comparison, so "2000-01-10" is after "2000-01-09", but an unpadded "2000-1-9"
	 * counts as later than any "2000-01-.." because '1' sorts after '0'.
	 */
	public static boolean isAfterToday(String date) {
		return (date.compareTo(getNowString()) > 0);
	}

	public static boolean isAfterToday(Date date) {
		return (getDateString(date.getTime()).compareTo(getNowString()) > 0);
	}

	public static boolean isBeforeToday(String date) {
		return (date.compareTo(getNowString()) < 0);
	}

	public static boolean isBeforeToday(Date date) {
		return (getDateString(date.getTime()).compareTo(getNowString()) < 0);
	}

	public static boolean isBeforeToday(long msec) {
		return (getDateString(msec).compareTo(getNowString()) < 0);
	}

	public static boolean isToday(String date) {
		return (date.compareTo(getNowString()) == 0);
	}

	public static boolean isToday(Date date) {
		return (getDateString(date.getTime()).compareTo(getNowString()) == 0);
	}

	public static boolean isToday(long msec) {
		return isToday(new Date(msec));
	}

	/**
	 * Needs at least three "-" parts or the indexing throws. Only year, month and day are set, so
	 * the hour, minute, second and millisecond of the moment the Calendar was created are kept.
	 */
	public static Calendar getCalendar(String nextString) {
		String[] nextStr = nextString.split("-");
		Calendar cal = Calendar.getInstance();
		cal.set(Integer.valueOf(nextStr[0]), Integer.valueOf(nextStr[1]) - 1,
				Integer.valueOf(nextStr[2]));
		return cal;
	}

	public static Calendar getNowCalendar() {
		return getCalendar(getNowString());
	}

	/**
	 * 时间相减
	 */
	public static int subtract(Calendar next, Calendar now) {
		return (int) ((next.getTimeInMillis() - now.getTimeInMillis()) / 1000 / 86400);
	}

	/**
	 * 前三天
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getThreeDayBefore() {
		long time = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.DATE, -3);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(c.getTime());
	}

}
