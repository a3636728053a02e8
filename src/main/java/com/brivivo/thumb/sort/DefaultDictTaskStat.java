/*
 * Tracks today's dictionary review quota in the dict_stat table of the other database. Today's row
 * is loaded lazily on the first call to any method and cached in mStat. When no row exists,
 * createStat inserts one whose target is derived from earlier days. done increments the done count
 * and clear sets it to zero, and each writes the row back. mStat is never reloaded, so an instance
 * keeps the day it first loaded.
 */
package com.brivivo.thumb.sort;

import com.brivivo.app.utils.TEDate;
import com.brivivo.thumb.utils.TableManager;

import java.util.List;

public class DefaultDictTaskStat implements ITaskStat {
	private static final String DB = "other";
	private static final String TABLE = "dict_stat";
	private static final int DEFAULT_DONE_COUNT = 7;
	private static final int DEFAULT_REFERENCE_COUNT = 7;
	private DictTaskStat mStat = null;
	
	public DefaultDictTaskStat() {
		
	}

	@Override
	public int todayDo() {
		// todayDo and todayDone share this lookup, and whichever runs first fills mStat.
		if (null == mStat) {
			String sql = "select * from " + TABLE + " where date=\"" + TEDate.getNowString() + "\"";
			mStat = (DictTaskStat) TableManager.getOne(sql, DictTaskStat.class, DB, TABLE);
			if (null == mStat) {
				mStat = createStat();
			}
		}
		return mStat.getTodayDo();
	}

	@Override
	public int todayDone() {
		if (null == mStat) {
			String sql = "select * from " + TABLE + " where date=\"" + TEDate.getNowString() + "\"";
			mStat = (DictTaskStat) TableManager.getOne(sql, DictTaskStat.class, DB, TABLE);
			if (null == mStat) {
				mStat = createStat();
			}
		}
		return mStat.getTodayDone();
	}

	@Override
	public void done() {
		// todayDo is called only for its side effect of loading or creating today's row.
		if (null == mStat) {
			todayDo();
		}
		mStat.setTodayDone(mStat.getTodayDone() + 1);
		TableManager.update(mStat, DictTaskStat.class, TABLE, DB);
	}

	@Override
	public void clear() {
		if (null == mStat) {
			todayDo();
		}
		mStat.setTodayDone(0);
		TableManager.update(mStat, DictTaskStat.class, TABLE, DB);
	}
	
	private DictTaskStat createStat() {
		DictTaskStat dts = new DictTaskStat();
		dts.setDate(TEDate.getNowString());
		dts.setTodayDone(0);
		
		// The target for a new day averages up to 7 latest earlier rows, with each row
		// counted as at least 7. For done counts 3, 10 and 12: (7+10+12)/3 = 9 after integer
		// division.
		String sql = "select * from " + TABLE + " where date<\"" + TEDate.getNowString() + "\" " + 
				"order by date desc limit " + DEFAULT_REFERENCE_COUNT;
		List<Object> obs = TableManager.getAll(sql, DictTaskStat.class, TABLE, DB);
		
		if (null != obs && obs.size() > 0) {
			int count = 0;
			for (Object o : obs) {
				DictTaskStat ts = (DictTaskStat) o;
				// Rows with a done count of 7 or less count as 7, so the target is never below 7,
				// and with no earlier rows it is exactly 7.
				if (ts.getTodayDone() > DEFAULT_DONE_COUNT) {
					count += ts.getTodayDone();
				} else {
					count += DEFAULT_DONE_COUNT;
				}
			}
			count = Math.round(count / obs.size());
			dts.setTodayDo(count);
		} else {
			dts.setTodayDo(DEFAULT_DONE_COUNT);
		}
		// The new row is inserted at once, so later done and clear calls update an existing row.
		TableManager.insert(dts, DictTaskStat.class, TABLE, DB);
		return dts;
	}
}
