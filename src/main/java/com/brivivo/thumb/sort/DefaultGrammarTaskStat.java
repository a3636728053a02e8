/*
 * Tracks today's grammar target and done count in the grammar_stat table of the other database.
 * Today's row is looked up by date on first use and cached in mStat for the life of the object. If
 * no row exists, createStat derives a target from up to seven earlier days and inserts a new row.
 * done and clear change the cached row and write it back.
 */
package com.brivivo.thumb.sort;

import com.brivivo.app.utils.TEDate;
import com.brivivo.thumb.utils.TableManager;

import java.util.List;

public class DefaultGrammarTaskStat implements ITaskStat {
	/**
	 * Floor for each past day's done count, and the target when there is no history.
	 */
	private static final int DEFAULT_DONE_COUNT = 7;
	private static final int DEFAULT_REFERENCE_COUNT = 7;
	private static final String DB = "other";
	private static final String TABLE = "grammar_stat";

	private GrammarTaskStat mStat = null;

	@Override
	public int todayDo() {
		// Later calls reuse the cached row without querying again.
		if (mStat == null) {
			String sql = "select * from " 
					+ TABLE
					+ " where date=\"" + TEDate.getNowString() + "\"";
			mStat = (GrammarTaskStat) TableManager.getOne(sql, GrammarTaskStat.class, DB, TABLE);
			if (mStat == null) {
				mStat = createStat();
			}
		}
		return mStat.getTodayDo();
	}

	@Override
	public int todayDone() {
		if (mStat == null) {
			String sql = "select * from " + TABLE + " where date=\""
					+ TEDate.getNowString() + "\"";
			mStat = (GrammarTaskStat) TableManager.getOne(sql, GrammarTaskStat.class, DB, TABLE);
			if (mStat == null) {
				mStat = createStat();
			}
		}
		return mStat.getTodayDone();
	}

	@Override
	public void done() {
		// As the getters, this loads today's row first, or creates it.
		if (mStat == null) {
			todayDo();
		}
		mStat.setTodayDone(mStat.getTodayDone() + 1);
		TableManager.update(mStat, GrammarTaskStat.class, TABLE, DB);
	}

	@Override
	public void clear() {
		if (mStat == null) {
			todayDo();
		}
		mStat.setTodayDone(0);
		TableManager.update(mStat, GrammarTaskStat.class, TABLE, DB);
	}

	private GrammarTaskStat createStat() {
		GrammarTaskStat dts = new GrammarTaskStat();
		dts.setDate(TEDate.getNowString());
		dts.setTodayDone(0);

		// Takes at most 7 rows dated before today, the latest ones.
		String sql = "select * from " + TABLE + " where date<\""
				+ TEDate.getNowString() + "\" order by date desc limit " + DEFAULT_REFERENCE_COUNT;
		List<Object> stats = TableManager.getAll(
				sql, GrammarTaskStat.class, TABLE, DB);
		if (stats != null && stats.size() > 0) {
			int sum = 0;
			for (Object object : stats) {
				GrammarTaskStat stat = (GrammarTaskStat) object;
				// A day below 7 counts as 7, so when history exists the target never falls under
				// 7.
				if (stat.getTodayDone() > DEFAULT_DONE_COUNT) {
					sum += stat.getTodayDone();
				} else {
					sum += DEFAULT_DONE_COUNT;
				}
			}
			// Uses integer division: done counts 10, 3 and 8 give 10 + 7 + 8 = 25, and 25 / 3 = 8.
			dts.setTodayDo(Math.round(sum / stats.size()));
		} else {
			dts.setTodayDo(DEFAULT_DONE_COUNT);
		}
		// The new row is stored at once, so later lookups for today find it.
		TableManager.insert(dts, GrammarTaskStat.class, TABLE, DB);
		return dts;
	}
}
