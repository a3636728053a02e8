/*
 * Model for the "dict_st" table of dictionary sentences. Text is filtered before it is stored, and
 * adding a sentence that is already stored resets its schedule instead of creating a duplicate.
 * expiredTaskProcess goes through overdue rows and demotes them, deleting a row once it is back at
 * its start stage.
 */
package com.brivivo.app.db.model;

import android.database.Cursor;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.DictSentenceSortTableRecord;
import com.brivivo.app.utils.TEDate;
import com.brivivo.app.utils.ToolUtils;

public class DictSentenceSortDataModel extends AbstractThumbSortDataModel
{
	public DictSentenceSortDataModel()
	{
		super(new Database("storage", "dict_st"));
	}


	/**
	 * Returns null unless the cursor is open and positioned on a row.
	 */
	@Override
	protected DictSentenceSortTableRecord createTableRecord(Cursor c)
	{
		DictSentenceSortTableRecord record = null;

		if (c != null && !c.isAfterLast() && !c.isBeforeFirst() && !c.isClosed()) {
			record = new DictSentenceSortTableRecord();
			record.fillWithCursor(c);
		}

		return record;
	}


	/**
	 * This overload runs only when the argument's static type is DictSentenceSortTableRecord; a
	 * call through the base type inserts without filtering or the duplicate check.
	 */
	public long insert(DictSentenceSortTableRecord record)
	{
		String line = ToolUtils.filterDictEnglish(record.getInfo());

		Cursor cur = getOneCursor("info=?", new String[]{line});

		long result;

		// A sentence with the same filtered text is reused: its row is loaded into the record,
		// moved back to DAY_START in practice state with the next date set to now, and its
		// existing id is returned.
		if (cur.getCount() > 0) {
			cur.moveToFirst();

			record.fillWithCursor(cur);
			record.setStage(DAY_START);
			record.setPrevStage(DAY_EMPTY);
			record.setState(STATE_PRACTISE);
			record.setNextDate(TEDate.getNowString());

			update(record);
			result = record.getId();
		}
		else {
			record.setInfo(line);
			result = super.insert(record);
		}
		cur.close();

		return result;
	}


	public int expiredTaskProcess()
	{
		int count = 0;

		String date = TEDate.getThreeDayBefore();

		// Selects rows whose next date is earlier than three days ago.
		Cursor cursor = getAllCursor("next<?", new String[]{date});
		// One record is refilled for each row, so the rows are handled one at a time.
		DictSentenceSortTableRecord record = new DictSentenceSortTableRecord();

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				record.fillWithCursor(cursor);

				// A row at its start stage is deleted, and any other row drops one stage. The
				// count includes both cases.
				if (isStart(record)) {
					delete(record);
				}
				else {
					record.decStage();
					update(record);
				}

				count++;
			}
		}

		cursor.close();

		return count;
	}
}
