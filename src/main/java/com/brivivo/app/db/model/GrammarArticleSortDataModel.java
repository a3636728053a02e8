/*
 * Model for the "grammar_articles" table, adding the article sync and state handling of its parent
 * class.
 */
package com.brivivo.app.db.model;

import android.database.Cursor;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.GrammarArticleSortTableRecord;

public class GrammarArticleSortDataModel extends AbstractArticleSortDataModel
{
	public GrammarArticleSortDataModel()
	{
		super(new Database("storage", "grammar_articles"));
	}


	/**
	 * Returns null unless the cursor is open and positioned on a row.
	 */
	@Override
	protected GrammarArticleSortTableRecord createTableRecord(Cursor c)
	{
		GrammarArticleSortTableRecord record = null;

		if (c != null && !c.isAfterLast() && !c.isBeforeFirst() && !c.isClosed()) {
			record = new GrammarArticleSortTableRecord();
			record.fillWithCursor(c);
		}

		return record;
	}
}
