/*
 * Base data access for one table. Each model holds a Database bound to a table and maps records to
 * rows by their "id" column. Records turn themselves into ContentValues for insert and update, and
 * fill themselves from a cursor for reads. Subclasses add table-specific rules on top of these
 * calls.
 */
package com.brivivo.app.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.AbstractTableRecord;

abstract public class AbstractDataModel
{
	private Database	db	= null;


	public AbstractDataModel(Database db)
	{
		this.db = db;
	}


	public Database getDatabase()
	{
		return db;
	}


	/**
	 * Expects a row with that id to exist; the cursor is moved to its first row before filling the
	 * record.
	 */
	public void get(long id, AbstractTableRecord record)
	{
		Cursor cur = getOneCursor("id=?", new String[]{id + ""});
		cur.moveToFirst();
		record.fillWithCursor(cur);
		cur.close();
	}


	/**
	 * Passes null columns to the query, while getAllCursor asks for "*".
	 */
	public Cursor getOneCursor(String selection, String[] selectionArgs)
	{
		return db.query(null, selection, selectionArgs);
	}


	public Cursor getAllCursor(String selection, String[] selectionArgs)
	{
		return db.query(new String[]{"*"}, selection, selectionArgs);
	}


	public Cursor getAllCursor(String selection, String[] selectionArgs, String orderBy)
	{
		return db.query(new String[]{"*"}, selection, selectionArgs, orderBy);
	}


	public long getAllCount()
	{
		return getAllCount(null, null);
	}


	/**
	 * With null selection and arguments every row in the table is counted.
	 */
	public long getAllCount(String selection, String[] selectionArgs)
	{
		long count = 0;

		Cursor c = db.query(new String[]{"COUNT(*) AS count"}, selection, selectionArgs);

		if (c != null) {
			c.moveToFirst();
			count = c.getLong(c.getColumnIndex("count"));
			c.close();
		}

		return count;
	}


	public long insert(AbstractTableRecord record)
	{
		return db.insert(record.createContentValues());
	}


	/**
	 * Writes all of the record's values to the row with its id. The result is false only when the
	 * record produces no ContentValues; a match of zero rows still returns true.
	 */
	public boolean update(AbstractTableRecord record)
	{
		boolean result = false;

		ContentValues cv = record.createContentValues();

		if (cv != null) {
			db.update(cv, "id=?", new String[]{record.getId() + ""});

			result = true;
		}

		return result;
	}


	/**
	 * True when at least one row with the record's id was removed.
	 */
	public boolean delete(AbstractTableRecord record)
	{
		return db.delete("id=?", new String[]{record.getId() + ""}) > 0;
	}
}
