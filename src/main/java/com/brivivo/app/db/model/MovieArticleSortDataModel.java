/*
 * Model for the "movie_articles" table, adding the article sync and state handling of its parent
 * class.
 */
package com.brivivo.app.db.model;

import android.database.Cursor;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.MovieArticleSortTableRecord;

public class MovieArticleSortDataModel extends AbstractArticleSortDataModel
{
	public MovieArticleSortDataModel()
	{
		super(new Database("storage", "movie_articles"));
	}


	/**
	 * Returns null unless the cursor is open and positioned on a row.
	 */
	@Override
	protected MovieArticleSortTableRecord createTableRecord(Cursor c)
	{
		MovieArticleSortTableRecord record = null;

		if (c != null && !c.isAfterLast() && !c.isBeforeFirst() && !c.isClosed()) {
			record = new MovieArticleSortTableRecord();
			record.fillWithCursor(c);
		}

		return record;
	}
}
