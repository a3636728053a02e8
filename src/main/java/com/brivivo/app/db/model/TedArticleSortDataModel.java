/*
 * Reads rows of the ted_articles table in storage as TedArticleSortTableRecord objects, building
 * one record per cursor row through the parent data model.
 */
package com.brivivo.app.db.model;

import android.database.Cursor;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.TedArticleSortTableRecord;

public class TedArticleSortDataModel 
	extends AbstractArticleSortDataModel {
	
	public TedArticleSortDataModel() {
		super(new Database("storage", "ted_articles"));
	}

	@Override
	protected TedArticleSortTableRecord createTableRecord(Cursor c) {
		TedArticleSortTableRecord tableRecord = null;
		// Returns null instead of a record when the cursor is null, closed, or not positioned on a
		// row.
		if (null != c && !c.isAfterLast() && !c.isBeforeFirst() && !c.isClosed()) {
			tableRecord = new TedArticleSortTableRecord();
			tableRecord.fillWithCursor(c);
		}
		return tableRecord;
	}
	
}
