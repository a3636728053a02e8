/*
 * TED article record whose overrides only delegate, so it reads and writes exactly the columns of
 * AbstractArticleSortTableRecord.
 */
package com.brivivo.app.db.record;

import android.content.ContentValues;
import android.database.Cursor;

public class TedArticleSortTableRecord 
	extends AbstractArticleSortTableRecord {
	
	@Override
	public ContentValues createContentValues() {
		return super.createContentValues();
	}

	@Override
	public void fillWithCursor(Cursor c) {
		super.fillWithCursor(c);
	}

}
