/*
 * Stores and lists TedOnlineRecord rows in the ted_online table. insertRecords writes a batch
 * inside one transaction, and getOnlineRecords reads every row back with the highest id first.
 */
package com.brivivo.app.db.model;

import android.database.Cursor;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.TedOnlineRecord;

import java.util.LinkedList;
import java.util.List;

public class TedOnlineDataModel 
	extends AbstractDataModel {

	public TedOnlineDataModel() {
		super(new Database("storage", "ted_online"));
	} 
	
	public void insertRecords(List<TedOnlineRecord> tableRecords) {
		getDatabase().beginTransaction();
		for (TedOnlineRecord tableRecord : tableRecords) {
			long rowId = insert(tableRecord);
			// Writes the new row id back into the caller's record, so the object matches its
			// stored row.
			tableRecord.setId(rowId);
		}
		getDatabase().commitTransaction();
	}
	
	public List<TedOnlineRecord> getOnlineRecords() {
		// Stays null when the table is empty, so callers get null rather than an empty list.
		List<TedOnlineRecord> tableRecords = null;
		final String orderBy = "id DESC";
		Cursor c = getAllCursor(null, null, orderBy);
		if (c.getCount() > 0) {
			tableRecords = new LinkedList<TedOnlineRecord>();
			while (c.moveToNext()) {
				TedOnlineRecord tableRecord = new TedOnlineRecord();
				tableRecord.fillWithCursor(c);
				tableRecords.add(tableRecord);
			}
		}
		c.close();
		return tableRecords;
	}
	
}
