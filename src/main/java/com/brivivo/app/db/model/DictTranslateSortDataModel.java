/*
 * Model for the "dict_ts" table, turning cursor rows into translate-sort records.
 */
package com.brivivo.app.db.model;

import android.database.Cursor;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.DictTranslateSortTableRecord;

public class DictTranslateSortDataModel extends AbstractThumbSortDataModel
{
	public DictTranslateSortDataModel()
	{
		super(new Database("storage", "dict_ts"));
	}


	/**
	 * Returns null unless the cursor is open and positioned on a row.
	 */
	@Override
	protected DictTranslateSortTableRecord createTableRecord(Cursor c)
	{
		DictTranslateSortTableRecord record = null;

		if (c != null && !c.isAfterLast() && !c.isBeforeFirst() && !c.isClosed()) {
			record = new DictTranslateSortTableRecord();
			record.fillWithCursor(c);
		}

		return record;
	}
}
