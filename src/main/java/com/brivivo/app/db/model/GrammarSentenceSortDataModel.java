/*
 * Model for the "grammar_st" table, filtering a sentence's text before it is inserted.
 */
package com.brivivo.app.db.model;

import android.database.Cursor;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.GrammarSentenceSortTableRecord;
import com.brivivo.app.utils.ToolUtils;

public class GrammarSentenceSortDataModel extends AbstractThumbSortDataModel
{
	public GrammarSentenceSortDataModel()
	{
		super(new Database("storage", "grammar_st"));
	}


	@Override
	protected GrammarSentenceSortTableRecord createTableRecord(Cursor c)
	{
		GrammarSentenceSortTableRecord record = null;

		if (c != null && !c.isAfterLast() && !c.isBeforeFirst() && !c.isClosed()) {
			record = new GrammarSentenceSortTableRecord();
			record.fillWithCursor(c);
		}

		return record;
	}


	/**
	 * The text is filtered on the record itself, so the caller sees the stored value. This
	 * overload is used only when the argument's static type is GrammarSentenceSortTableRecord.
	 */
	public long insert(GrammarSentenceSortTableRecord record)
	{
		record.setInfo(ToolUtils.filterDictEnglish(record.getInfo()));

		return super.insert(record);
	}
}
