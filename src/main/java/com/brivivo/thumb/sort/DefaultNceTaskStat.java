/*
 * Tracks today's article target and completions in the nce_stat table of the other database, using
 * DictTaskStat rows. The first call to any method loads today's row, or, when there is none,
 * creates and inserts one whose target comes from createStat. That row is then cached in mStat for
 * later calls. done adds one completion and clear resets completions to zero, and each saves the
 * row at once.
 */
package com.brivivo.thumb.sort;

import com.brivivo.app.utils.TEDate;
import com.brivivo.thumb.utils.TableManager;

import java.util.List;

public class DefaultNceTaskStat implements ITaskStat {
	
	private static final String DB = "other";
	private static final String TABLE = "nce_stat";
	
	/**
	 * Number of earlier days that createStat averages.
	 */
	private static final int DEFAULT_REFERENCE_COUNT = 7;

	//默认每天完成课文1次
	private static final int DEFAULT_DONE_COUNT = 1;
	
	private DictTaskStat mStat = null;

	@Override
	public int todayDo() {
		if(mStat == null) {
			String sql = "select * from " + TABLE + " where date=\"" + TEDate.getNowString() + "\"";
			mStat = (DictTaskStat) TableManager.getOne(sql, DictTaskStat.class, DB, TABLE);
			if(mStat == null) {
				mStat = createStat();
			}
		}
		return mStat.getTodayDo();
	}

	@Override
	public int todayDone() {
		if(mStat == null) {
			String sql = "select * from " + TABLE + " where date=\"" + TEDate.getNowString() + "\"";
			mStat = (DictTaskStat) TableManager.getOne(sql, DictTaskStat.class, DB, TABLE);
			if(mStat == null) {
				mStat = createStat();
			}
		}
		return mStat.getTodayDone();
	}

	@Override
	public void done() {
		if(mStat == null) {
			// todayDo is called here only to fill mStat, either from the table or with a new row.
			todayDo();
		}
		mStat.setTodayDone(mStat.getTodayDone() + 1);
		TableManager.update(mStat, DictTaskStat.class, TABLE, DB);
	}

	@Override
	public void clear() {
		if(mStat == null) {
			todayDo();
		}
		mStat.setTodayDone(0);
		TableManager.update(mStat, DictTaskStat.class, TABLE, DB);
	}
	
	/**
	 * Today's target is the rounded mean of up to 7 latest earlier days, with each day counted as
	 * at least 1. For example, done counts 0, 3, 4 give (1+3+4)/3 = 2.67, which rounds to 3.
	 */
	private DictTaskStat createStat() {
		DictTaskStat dts = new DictTaskStat();
		dts.setDate(TEDate.getNowString());
		dts.setTodayDone(0);
		
		// Descending date order, so these are the latest seven days on record.
		String sql = "select * from " + TABLE + " where date<\"" + TEDate.getNowString() + "\"" + " order by date desc limit " + DEFAULT_REFERENCE_COUNT;
		List<Object> stats = TableManager.getAll(sql, DictTaskStat.class, TABLE, DB);
		
		if(stats != null && stats.size() > 0) {
			int sum = 0;
			for(Object obj : stats) {
				DictTaskStat stat = (DictTaskStat)obj;
				// Days at or below 1 count as 1, so the rounded target is never below 1.
				if(stat.getTodayDone() > DEFAULT_DONE_COUNT) {
					sum += stat.getTodayDone();
				} else {
					sum += DEFAULT_DONE_COUNT;
				}
			}
			dts.setTodayDo(Math.round(sum / (float)stats.size()));
		} else {
			dts.setTodayDo(DEFAULT_DONE_COUNT);
		}
		// Inserted right away so that later lookups today find this row instead of computing a new
		// one.
		TableManager.insert(dts, DictTaskStat.class, TABLE, DB);
		return dts;
	}
	
}
