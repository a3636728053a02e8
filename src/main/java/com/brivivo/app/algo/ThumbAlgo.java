/*
 * Implements a spaced-repetition schedule for rows of any SQLite table that carries the tstage,
 * tprev_stage, tstate and tdate columns added by getCreateSQL. Each entry has a stage that sets
 * how far apart reviews are, a state that marks its place in a practise, test and check cycle, and
 * a due date. goNext moves a ThumbKey one step on a pass or fail and asks getNextDate for the new
 * due date; nextThumbKey and formatThumbKey turn the result into ContentValues for an update. The
 * query helpers count due or finished rows and build a day's task list: first entries due today,
 * then unstarted ones, then overdue ones.
 */
package com.brivivo.app.algo;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivivo.app.bean.RecordDictSentence;
import com.brivivo.app.utils.TEDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class ThumbAlgo {
	protected static final String TAG = "ThumbAlgo";
	
	protected static final int BIT_COUNT = 16;
	
	public static final int PER_TASK_LIMIT_COUNT = 20;
	
	public static final int PRIORITY_ONE = 0;
	public static final int PRIORITY_TWO = 1;
	public static final int PRIORITY_THREE = 2;
	public static final int PRIORITY_FOUR = 3;
	
	/**
	 * Stage values stored in tstage. They are consecutive, so goNext advances with ++stage and
	 * getNextDate indexes its table by stage - DAY_START; for example DAY_START 5 maps to index 0
	 * and DAY_WEEK 8 maps to index 3.
	 */
	public static final int DAY_START = 5;
	public static final int DAY_FIRST = 6;
	public static final int DAY_THIRD = 7;
	public static final int DAY_WEEK = 8;
	public static final int DAY_HALF_MONTH = 9;
	public static final int DAY_MONTH = 10;
	public static final int DAY_SEASON = 11;
	public static final int DAY_HALF_YEAR = 12;
	public static final int DAY_YEAR = 13;
	public static final int DAY_COMPLETE = 14;
	
	/**
	 * Equals the tprev_stage column default, and is the prevStage that goNext writes on every step
	 * that is not a demotion to DAY_FIRST.
	 */
	public static final int DAY_EMPTY = 0;
	
	/**
	 * State values stored in tstate. They double as indices into STATE_NAME, so the two must
	 * change together. The TWO and THREE variants are the states goNext uses on its restart paths.
	 */
	public static final int STATE_PRACTISE = 0;
	public static final int STATE_TEST = 1;
	public static final int STATE_CHECK = 2;
	public static final int STATE_PRACTISE_TWO = 3;
	public static final int STATE_TEST_TWO = 4;
	public static final int STATE_CHECK_TWO = 5;
	public static final int STATE_CHECK_THREE = 6;
	public static final int STATE_COMPLETE = 7;
	
	/**
	 * One label per state, with the index equal to the state value. getStateName indexes this
	 * array directly, so a tstate outside 0 to 7 throws ArrayIndexOutOfBoundsException.
	 */
	public static String[] STATE_NAME = new String[] {"训练", "测验", "考核",
		"训练", "测验", "考核", "考核", "掌握"
	};
	
	/**
	 * Column definitions meant to sit inside a CREATE TABLE statement. The tdate default is
	 * today's string as of this call, pasted into the SQL text, so SQLite does not re-evaluate it
	 * for each insert.
	 */
	public static String getCreateSQL() {
		return "tstage INTEGER DEFAULT 5," +
			   "tprev_stage INTEGER DEFAULT 0," +
			   "tstate INTEGER DEFAULT 0," +
			   "tdate TEXT DEFAULT \"" + TEDate.getNowString() + "\"";
	}
	
	/**
	 * UUID.toString gives 36 characters including four hyphens; stripping them leaves 32 hex
	 * characters.
	 */
	public static String createUUID() {
		String uuid = UUID.randomUUID().toString();
		uuid = uuid.replace("-", "");
		return uuid;
	}
	
	/**
	 * Offset of the current stage from DAY_START; for example DAY_WEEK (8) gives 3, the same index
	 * getNextDate uses.
	 */
	public static int getCurStageDistance(ThumbKey entry) {
		return entry.getStage() - DAY_START;
	}
	
	/**
	 * Same offset for prevStage. A prevStage of DAY_EMPTY (0) gives -5.
	 */
	public static int getFromStageDistance(ThumbKey entry) {
		return entry.getPrevStage() - DAY_START;
	}
	
	public static boolean isStart(RecordDictSentence record) {
		return record.getStage() == DAY_START;
	}
	
	/**
	 * Both practise variants count, and isTest and isCheck below group their variants the same
	 * way, so callers need not know which cycle an entry is in.
	 */
	public static boolean isPractise(ThumbKey entry) {
		return entry.getState() == STATE_PRACTISE || entry.getState() == STATE_PRACTISE_TWO;
	}
	
	public static boolean isTest(ThumbKey entry) {
		return entry.getState() == STATE_TEST || entry.getState() == STATE_TEST_TWO;
	}
	
	public static boolean isCheck(ThumbKey entry) {
		return entry.getState() == STATE_CHECK || entry.getState() == STATE_CHECK_TWO
				|| entry.getState() == STATE_CHECK_THREE;
	}
	
	/**
	 * These setters only ever choose the first-cycle variant of a state.
	 */
	public static void setPractise(ThumbKey entry) {
		entry.setState(STATE_PRACTISE);
	}
	
	public static void setTest(ThumbKey entry) {
		entry.setState(STATE_TEST);
	}
	
	public static void setCheck(ThumbKey entry) {
		entry.setState(STATE_CHECK);
	}
	
	public static void setComplete(ThumbKey entry) {
		entry.setState(STATE_COMPLETE);
	}
	
	public static boolean isMoreThan(ThumbKey entry, int stage) {
		return entry.getStage() > stage;
	}
	
	public static boolean isLessThan(ThumbKey entry, int stage) {
		return entry.getStage() < stage;
	}
	
	public static boolean isEqual(ThumbKey entry, int stage) {
		return entry.getStage() == stage;
	}
	
	public static boolean isEqual(RecordDictSentence record, int stage) {
		return record.getStage() == stage;
	}
	
	public static boolean isComplete(ThumbKey entry) {
		return isEqual(entry, DAY_COMPLETE);
	}
	
	/**
	 * The label depends on the stage. For DAY_FIRST through DAY_YEAR it also depends on the state:
	 * STATE_CHECK selects the first text, STATE_CHECK_TWO the second, and any other state the
	 * third. A stage outside DAY_START to DAY_COMPLETE returns the empty string.
	 */
	public static String getStageName(ThumbKey entry) {
		String name = "";
		
		int state = entry.getState();
		
		switch (entry.getStage()) {
		case DAY_START:
			name = "未进行考核";
			break;
		case DAY_FIRST:
			if (state == STATE_CHECK) {
				name = "首次进行考核";
			} else if (state == STATE_CHECK_TWO) {
				name = "昨天未通过考核";
			} else {
				name = "今天未通过考核";
			}
			break;
		case DAY_THIRD:
			if (state == STATE_CHECK) {
				name = "三天前已掌握";
			} else if (state == STATE_CHECK_TWO) {
				name = "三天前已掌握但昨天未通过考核";
			} else {
				name = "三天前已掌握但今天未通过考核";
			}
			break;
		case DAY_WEEK:
			if (state == STATE_CHECK) {
				name = "一周前已掌握";
			} else if (state == STATE_CHECK_TWO) {
				name = "一周前已掌握但昨天未通过考核";
			} else {
				name = "一周前已掌握但今天未通过考核";
			}
			break;
		case DAY_HALF_MONTH:
			if (state == STATE_CHECK) {
				name = "两周前已掌握";
			} else if (state == STATE_CHECK_TWO) {
				name = "两周前已掌握但昨天未通过考核";
			} else {
				name = "两周前已掌握但今天未通过考核";
			}
			break;
		case DAY_MONTH:
			if (state == STATE_CHECK) {
				name = "一个月前已掌握";
			} else if (state == STATE_CHECK_TWO) {
				name = "一个月前已掌握但昨天未通过考核";
			} else {
				name = "一个月前已掌握但今天未通过考核";
			}
			break;
		case DAY_SEASON:
			if (state == STATE_CHECK) {
				name = "三个月前已掌握";
			} else if (state == STATE_CHECK_TWO) {
				name = "三个月前已掌握但昨天未通过考核";
			} else {
				name = "三个月前已掌握但今天未通过考核";
			}
			break;
		case DAY_HALF_YEAR:
			if (state == STATE_CHECK) {
				name = "半年前已掌握";
			} else if (state == STATE_CHECK_TWO) {
				name = "半年前已掌握但昨天未通过考核";
			} else {
				name = "半年前已掌握但今天未通过考核";
			}
			break;
		case DAY_YEAR:
			if (state == STATE_CHECK) {
				name = "一年前已掌握";
			} else if (state == STATE_CHECK_TWO) {
				name = "一年前已掌握但昨天未通过考核";
			} else {
				name = "一年前已掌握但今天未通过考核";
			}
			break;
		case DAY_COMPLETE:
			name = "已完全掌握";
			break;
		}
		
		return name;
	}
	
	public static String getStateName(ThumbKey entry) {
		return STATE_NAME[entry.getState()];
	}
	
	public static String getStateName(RecordDictSentence record) {
		return STATE_NAME[record.getState()];
	}
	
	/**
	 * Resets only the in-memory key and leaves prevStage as it was, whereas getThumbStart also
	 * writes tprev_stage = DAY_START.
	 */
	public static void initThumbKey(ThumbKey entry) {
		entry.setStage(DAY_START);
		entry.setState(STATE_PRACTISE);
		entry.setNextDate(TEDate.getNowString());
	}
	
	/**
	 * Values that put a row back at the start, due today.
	 */
	public static ContentValues getThumbStart() {
		ContentValues cv = new ContentValues();
	
		cv.put("tstage", DAY_START);
		cv.put("tprev_stage", DAY_START);
		cv.put("tstate", STATE_PRACTISE);
		cv.put("tdate", TEDate.getNowString());
		
		return cv;
	}
	
	/**
	 * tdate receives the key's next due date, so a row's tdate is always the day it should next
	 * appear in a task list.
	 */
	public static ContentValues formatThumbKey(ThumbKey entry) {
		ContentValues cv = new ContentValues();
		
		cv.put("tstage", entry.getStage());
		cv.put("tprev_stage", entry.getPrevStage());
		cv.put("tstate", entry.getState());
		cv.put("tdate", entry.getNextDate());
		
		return cv;
	}
	
	/**
	 * goNext changes the passed entry in place before it is formatted, so the caller's ThumbKey
	 * also carries the new stage, state and date.
	 */
	public static ContentValues nextThumbKey(ThumbKey entry, boolean result) {
		goNext(entry, result);
				
		return formatThumbKey(entry);
	}
	
	/**
	 * Counts rows due today or earlier; DATE() on both sides compares dates only. With security,
	 * every stage except DAY_COMPLETE counts; without it, only stages below DAY_HALF_MONTH (5 to
	 * 8). extra is appended as raw SQL with AND. A null db gives 0.
	 */
	public static int getRepeatCount(SQLiteDatabase db, String tableName,
			boolean security, String extra) {
		int res = 0;
		Cursor cur = null;
		
		if (db == null) {
			return 0;
		}
		
		if (security) {
			cur = db.query(tableName, new String[]{"COUNT(*) as count "},
					" DATE(tdate)<=DATE(?) AND tstage!=?" + (TextUtils.isEmpty(extra)?"":(" AND " + extra)), 
					new String[]{TEDate.getNowString(), String.valueOf(ThumbAlgo.DAY_COMPLETE)},
					null, null, null, null);
		} else {
			cur = db.query(tableName, new String[]{"COUNT(*) as count "},
					" DATE(tdate)<=DATE(?) AND tstage<?" + (TextUtils.isEmpty(extra)?"":(" AND " + extra)), 
					new String[]{TEDate.getNowString(), String.valueOf(ThumbAlgo.DAY_HALF_MONTH)},
					null, null, null, null);
		}
		
		// COUNT(*) returns a single row, and the value is read through its alias "count".
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			int columnIndex = cur.getColumnIndex("count");
			res = cur.getInt(columnIndex);
			cur.close();
		}
		
		return res;
	}
	
	/**
	 * With security, only DAY_COMPLETE rows count as finished. Without it, any stage from
	 * DAY_HALF_MONTH up counts, matching the tstage<DAY_HALF_MONTH filter the other non-security
	 * queries use.
	 */
	public static int getCompleteCount(SQLiteDatabase db, String tableName,
			boolean security) {
		Cursor cur = null;
		int res = 0;
		
		if (security) {
			cur = db.query(tableName, new String[]{"COUNT(*) as count "},
					"tstage=?", 
					new String[]{String.valueOf(ThumbAlgo.DAY_COMPLETE)},
					null, null, null, null);
		} else {
			cur = db.query(tableName, new String[]{"COUNT(*) as count "},
					"tstage>=?", 
					new String[]{String.valueOf(ThumbAlgo.DAY_HALF_MONTH)},
					null, null, null, null);
		}
		
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			int columnIndex = cur.getColumnIndex("count");
			res = cur.getInt(columnIndex);
			cur.close();
		}
		
		return res;
	}
	
	/**
	 * Fills up to countLimit ids in priority order. Example with a limit of 20: 12 checks due
	 * today leave 8, start tasks supply 5, and old tasks are asked for 3. When no check task
	 * exists, the start-task result is returned as is (possibly null) and old tasks are not
	 * consulted.
	 */
	public static List<Long> getLongTask(SQLiteDatabase db, String tableName,
			String colName, int countLimit, boolean security) {
		List<Long> words = getLongCheckTask(db, tableName, colName, countLimit, security);
		if (words == null) {
			words = getLongStartTask(db, tableName, colName, countLimit, security);
		} else {
			if (words.size() < countLimit) {
				List<Long> extra = getLongStartTask(db, tableName, colName,
						(countLimit - words.size()), security);
				if (extra != null && extra.size() > 0) {
					words.addAll(extra);
				}
				
				if (words.size() < countLimit) {
					extra = getLongOldTask(db, tableName, colName,
							(countLimit - words.size()), security);
					if (extra != null && extra.size() > 0) {
						words.addAll(extra);
					}
				}
			}
		}
		return words;
	}
	
	/**
	 * Started entries (tstage != DAY_START) whose tdate equals today's string exactly. Rows
	 * overdue from earlier days do not match here. The LIMIT clause rides in the orderBy argument.
	 * The method returns null rather than an empty list when no row matches.
	 */
	public static List<Long> getLongCheckTask(SQLiteDatabase db, String tableName,
			String colName, int countLimit, boolean security) {
		List<Long> words = null;
		Cursor cur = null;
		
		if (security) {
			cur = db.query(tableName, new String[]{colName},
					"tstage!=? AND tdate=?", new String[]{String.valueOf(DAY_START), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countLimit);
		} else {
			cur = db.query(tableName, new String[]{colName},
					"tstage!=? AND tstage<? AND tdate=?", new String[]{String.valueOf(DAY_START),
					String.valueOf(DAY_HALF_MONTH), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countLimit);
		}
		
		if (cur.getCount() > 0) {
			words = new LinkedList<Long>();
			while (cur.moveToNext()) {
				words.add(cur.getLong(cur.getColumnIndex(colName)));
			}
		}
		cur.close();
		
		return words;
	}
	
	/**
	 * Unstarted entries dated today. In the non-security branch, tstage<DAY_HALF_MONTH always
	 * holds when tstage equals DAY_START, so both branches select the same rows.
	 */
	public static List<Long> getLongStartTask(SQLiteDatabase db, String tableName,
			String colName, int countLimit, boolean security) {
		List<Long> words = null;
		Cursor cur = null;
		
		if (security) {
			cur = db.query(tableName, new String[]{colName},
					"tstage=? AND tdate=?", new String[]{String.valueOf(DAY_START), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countLimit);
		} else {
			cur = db.query(tableName, new String[]{colName},
					"tstage=? AND tstage<? AND tdate=?", new String[]{String.valueOf(DAY_START),
					String.valueOf(DAY_HALF_MONTH), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countLimit);
		}
		
		if (cur.getCount() > 0) {
			words = new LinkedList<Long>();
			while (cur.moveToNext()) {
				words.add(cur.getLong(cur.getColumnIndex(colName)));
			}
		}
		cur.close();
		
		return words;
	}
	
	/**
	 * Entries dated before today, half of them unstarted and half in progress. Unlike the check
	 * and start queries, this returns an empty list, never null.
	 */
	public static List<Long> getLongOldTask(SQLiteDatabase db, String tableName,
			String colName, int countLimit, boolean security) {
		List<Long> words = new LinkedList<Long>();
		Cursor cur = null;
		
		// split the limit between unstarted entries and entries in progress
		int countA = 0;
		// The odd extra slot goes to unstarted entries: a limit of 5 gives countA 3 and countB 2,
		// while 4 gives 2 and 2. Neither half is topped up when the other comes up short, so the
		// list can hold fewer than countLimit ids.
		if (countLimit % 2 == 0) {
			countA = countLimit / 2;
		} else {
			countA = countLimit / 2 + 1;
		}
		int countB = countLimit / 2;
		
		if (security) {
			cur = db.query(tableName, new String[]{colName},
					"tstage=? AND tdate<?", new String[]{String.valueOf(DAY_START), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countA);
		} else {
			cur = db.query(tableName, new String[]{colName},
					"tstage=? AND tstage<? AND tdate<?", new String[]{String.valueOf(DAY_START),
					String.valueOf(DAY_HALF_MONTH), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countA);
		}
		
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				words.add(cur.getLong(cur.getColumnIndex(colName)));
			}
		}
		cur.close();
		
		if (security) {
			cur = db.query(tableName, new String[]{colName},
					"tstage!=? AND tdate<?", new String[]{String.valueOf(DAY_START), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countB);
		} else {
			cur = db.query(tableName, new String[]{colName},
					"tstage!=? AND tstage<? AND tdate<?", new String[]{String.valueOf(DAY_START),
					String.valueOf(DAY_HALF_MONTH), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countB);
		}
		
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				words.add(cur.getLong(cur.getColumnIndex(colName)));
			}
		}
		cur.close();
		
		return words;
	}
	
	/**
	 * Same fill order as getLongTask, reading colName as text.
	 */
	public static List<String> getStringTask(SQLiteDatabase db, String tableName,
			String colName, int countLimit, boolean security) {
		List<String> words = getStringCheckTask(db, tableName, colName, countLimit, security);
		if (words == null) {
			words = getStringStartTask(db, tableName, colName, countLimit, security);
		} else {
			if (words.size() < countLimit) {
				List<String> extra = getStringStartTask(db, tableName, colName,
						(countLimit - words.size()), security);
				if (extra != null && extra.size() > 0) {
					words.addAll(extra);
				}
				
				if (words.size() < countLimit) {
					extra = getStringOldTask(db, tableName, colName,
							(countLimit - words.size()), security);
					if (extra != null && extra.size() > 0) {
						words.addAll(extra);
					}
				}
			}
		}
		return words;
	}
	
	/**
	 * Same filter as getLongCheckTask; the column is read with getString. Returns null when no row
	 * matches.
	 */
	public static List<String> getStringCheckTask(SQLiteDatabase db, String tableName,
			String colName, int countLimit, boolean security) {
		List<String> words = null;
		Cursor cur = null;
		
		if (security) {
			cur = db.query(tableName, new String[]{colName},
					"tstage!=? AND tdate=?", new String[]{String.valueOf(DAY_START), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countLimit);
		} else {
			cur = db.query(tableName, new String[]{colName},
					"tstage!=? AND tstage<? AND tdate=?", new String[]{String.valueOf(DAY_START),
					String.valueOf(DAY_HALF_MONTH), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countLimit);
		}
		
		if (cur.getCount() > 0) {
			words = new LinkedList<String>();
			while (cur.moveToNext()) {
				words.add(cur.getString(cur.getColumnIndex(colName)));
			}
		}
		cur.close();
		
		return words;
	}
	
	/**
	 * Same filter as getLongStartTask, read as text, with null for no rows.
	 */
	public static List<String> getStringStartTask(SQLiteDatabase db, String tableName,
			String colName, int countLimit, boolean security) {
		List<String> words = null;
		Cursor cur = null;
		
		if (security) {
			cur = db.query(tableName, new String[]{colName},
					"tstage=? AND tdate=?", new String[]{String.valueOf(DAY_START), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countLimit);
		} else {
			cur = db.query(tableName, new String[]{colName},
					"tstage=? AND tstage<? AND tdate=?", new String[]{String.valueOf(DAY_START),
					String.valueOf(DAY_HALF_MONTH), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countLimit);
		}
		
		if (cur.getCount() > 0) {
			words = new LinkedList<String>();
			while (cur.moveToNext()) {
				words.add(cur.getString(cur.getColumnIndex(colName)));
			}
		}
		cur.close();
		
		return words;
	}
	
	/**
	 * As getLongOldTask: entries dated before today, reading the column as text.
	 */
	public static List<String> getStringOldTask(SQLiteDatabase db, String tableName,
			String colName, int countLimit, boolean security) {
		List<String> words = new LinkedList<String>();
		Cursor cur = null;
		
		// split the limit between unstarted entries and entries in progress
		int countA = 0;
		if (countLimit % 2 == 0) {
			countA = countLimit / 2;
		} else {
			countA = countLimit / 2 + 1;
		}
		int countB = countLimit / 2;
		
		if (security) {
			cur = db.query(tableName, new String[]{colName},
					"tstage=? AND tdate<?", new String[]{String.valueOf(DAY_START), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countA);
		} else {
			cur = db.query(tableName, new String[]{colName},
					"tstage=? AND tstage<? AND tdate<?", new String[]{String.valueOf(DAY_START),
					String.valueOf(DAY_HALF_MONTH), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countA);
		}
		
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				words.add(cur.getString(cur.getColumnIndex(colName)));
			}
		}
		cur.close();
		
		if (security) {
			cur = db.query(tableName, new String[]{colName},
					"tstage!=? AND tdate<?", new String[]{String.valueOf(DAY_START), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countB);
		} else {
			cur = db.query(tableName, new String[]{colName},
					"tstage!=? AND tstage<? AND tdate<?", new String[]{String.valueOf(DAY_START),
					String.valueOf(DAY_HALF_MONTH), TEDate.getNowString()},
					null, null, "tdate DESC LIMIT " + countB);
		}
		
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				words.add(cur.getString(cur.getColumnIndex(colName)));
			}
		}
		cur.close();
		
		return words;
	}
	
	/**
	 * Computes the new stage, state, prevStage and due date from the current stage and state plus
	 * the pass or fail result, then writes all four back. nextDate starts as today, so every fail
	 * and every step that stays within a stage leaves the entry due today. At DAY_START, a
	 * practise pass moves to test; a test pass moves to DAY_FIRST with STATE_CHECK, due tomorrow;
	 * a test fail returns to practise.
	 */
	public static void goNext(ThumbKey entry, boolean result) {
		int stage = entry.getStage();
		int prevStage = 0;
		int state = entry.getState();
		String nextDate = TEDate.getNowString();
		
		switch (stage) {
		case DAY_START:
			if (state == STATE_PRACTISE) {
				if (result) {
					state = STATE_TEST;
				}
			} else if (state == STATE_TEST) {
				if (result) {
					++stage;
					state = STATE_CHECK;
					nextDate = getNextDate(stage);
				} else {
					state = STATE_PRACTISE;
				}
			}
			break;
		// Early stages. A check pass moves up one stage, due after that stage's interval, and a
		// fail drops to practise. Once practise and test pass again, the entry restarts at
		// DAY_FIRST with STATE_CHECK_TWO and keeps its old stage in prevStage. Example: failing at
		// DAY_WEEK, then passing practise and test, gives stage 6, prevStage 8, due in 1 day.
		case DAY_FIRST:
		case DAY_THIRD:
		case DAY_WEEK:
			if (state == STATE_CHECK || state == STATE_CHECK_TWO) {
				if (result) {
					++stage;
					state = STATE_CHECK;
					nextDate = getNextDate(stage);
				} else {
					state = STATE_PRACTISE;
				}
			} else if (state == STATE_PRACTISE) {
				if (result) {
					state = STATE_TEST;
				}
			} else if (state == STATE_TEST) {
				if (result) {
					prevStage = stage;
					stage = DAY_FIRST;
					state = STATE_CHECK_TWO;
					nextDate = getNextDate(stage);
				} else {
					state = STATE_PRACTISE;
				}
			}
			break;
		// DAY_HALF_MONTH and later, plus any stage value not listed above. Reaching DAY_COMPLETE
		// sets STATE_COMPLETE without computing a new date, so tdate stays today.
		default:
			if (state == STATE_CHECK) {
				if (result) {
					++stage;
					if (stage == DAY_COMPLETE) {
						state = STATE_COMPLETE;
					} else {
						nextDate = getNextDate(stage);
					}
				} else {
					state = STATE_PRACTISE;
				}
			} else if (state == STATE_PRACTISE) {
				if (result) {
					state = STATE_TEST;
				}
			} else if (state == STATE_TEST) {
				// Here a test pass keeps the stage and schedules a check one day out via
				// getNextDate(DAY_FIRST), instead of restarting at DAY_FIRST as the early stages
				// do.
				if (result) {
					state = STATE_CHECK_TWO;
					nextDate = getNextDate(DAY_FIRST);
				} else {
					state = STATE_PRACTISE;
				}
			} else if (state == STATE_CHECK_TWO) {
				// On a pass, the CHECK_THREE entry is due after the new stage's interval.
				if (result) {
					++stage;
					if (stage == DAY_COMPLETE) {
						state = STATE_COMPLETE;
					} else {
						state = STATE_CHECK_THREE;
						nextDate = getNextDate(stage);
					}
				} else {
					// A failed second check moves into the second practise cycle, and its failures
					// stay in that cycle.
					state = STATE_PRACTISE_TWO;
				}
			} else if (state == STATE_PRACTISE_TWO) {
				if (result) {
					state = STATE_TEST_TWO;
				}
			} else if (state == STATE_TEST_TWO) {
				// Passing the second test restarts the entry at DAY_FIRST with STATE_CHECK,
				// recording the stage it fell from.
				if (result) {
					prevStage = stage;
					stage = DAY_FIRST;
					state = STATE_CHECK;
					nextDate = getNextDate(stage);
				} else {
					state = STATE_PRACTISE_TWO;
				}
			} else if (state == STATE_CHECK_THREE) {
				if (result) {
					++stage;
					if (stage == DAY_COMPLETE) {
						state = STATE_COMPLETE;
					} else {
						state = STATE_CHECK;
						nextDate = getNextDate(stage);
					}
				} else {
					state = STATE_PRACTISE;
				}
			} 
			break;
		}
		
		// All four fields are written, so any step that is not a demotion resets prevStage to 0.
		entry.setStage(stage);
		entry.setPrevStage(prevStage);
		entry.setState(state);
		entry.setNextDate(nextDate);
	}
	
	/**
	 * Returns today plus the stage's offset in days, formatted yyyy-MM-dd with the default time
	 * zone. Example: DAY_WEEK (8) maps to index 3, so the result is four days from now.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getNextDate(int stage) {
		// days to wait before the next review, indexed by stage - DAY_START
		int[] offsetDays = new int[9];
		// Index 0 (DAY_START) stays 0, meaning today. The rest give DAY_FIRST 1 day, DAY_THIRD 2,
		// DAY_WEEK 4, DAY_HALF_MONTH 8, DAY_MONTH 15, DAY_SEASON 60, DAY_HALF_YEAR 91 and DAY_YEAR
		// 182.
		offsetDays[1] = 1;
		offsetDays[2] = 2;
		offsetDays[3] = 4;
		offsetDays[4] = 8;
		offsetDays[5] = 15;
		offsetDays[6] = 30 * 2;
		offsetDays[7] = 30 * 3 + 1;
		offsetDays[8] = 30 * 6 + 2;
		
		Date date = new Date();
		long systime = date.getTime();
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(systime);
		// Calendar.add carries over month and year boundaries; for example, Jan 30 plus 4 days
		// gives Feb 3.
		c.add(Calendar.DAY_OF_MONTH, offsetDays[stage - DAY_START]);

		date = c.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		return formatter.format(date);
	}
}
