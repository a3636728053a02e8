/*
 * Model for the "nce_articles" table. It adds an HTML status tip that combines the parent's stage
 * text with a sort status worked out from the article's active flag and next date.
 */
package com.brivivo.app.db.model;

import android.database.Cursor;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.AbstractThumbSortTableRecord;
import com.brivivo.app.db.record.NceArticleSortTableRecord;
import com.brivivo.app.utils.TEDate;

public class NceArticleSortDataModel extends AbstractArticleSortDataModel
{
	public NceArticleSortDataModel()
	{
		super(new Database("storage", "nce_articles"));
	}


	@Override
	protected NceArticleSortTableRecord createTableRecord(Cursor c)
	{
		NceArticleSortTableRecord record = null;

		if (c != null && !c.isAfterLast() && !c.isBeforeFirst() && !c.isClosed()) {
			record = new NceArticleSortTableRecord();
			record.fillWithCursor(c);
		}

		return record;
	}


	/**
	 * The argument must be an NceArticleSortTableRecord, or the cast throws. Labels are red font
	 * tags separated by a line break.
	 */
	@Override
	public String matchStageTip(AbstractThumbSortTableRecord ctr, boolean sort)
	{
		NceArticleSortTableRecord record = (NceArticleSortTableRecord) ctr;

		String info = "掌握程度：<font color=red>" + super.matchStageTip(ctr, sort) + "</font><br/>";

		// An inactive article is shown as not started. An active one counts as finished when its
		// next date is after today, and otherwise as still in progress.
		if (record.isActive()) {
			if (TEDate.isAfterToday(record.getNextDate())) {
				info += "排序状态：<font color=red>排序完成</font>&nbsp;";
			}
			else {
				info += "排序状态：<font color=red>排序中</font>&nbsp;";
			}
		}
		else {
			info += "排序状态：<font color=red>未开始</font>&nbsp;";
		}

		return info;
	}
}
