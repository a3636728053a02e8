/*
 * Adds counter and text updates for records that track practice, test and check attempts and
 * successes. Each method first changes the record in memory through its own increment or setter,
 * then writes the whole record back with update, so the record must already hold its row id.
 */
package com.brivivo.app.db.model;

import com.brivivo.app.db.Database;
import com.brivivo.app.db.record.AbstractSortTableRecord;

public abstract class AbstractSortDataModel extends AbstractDataModel
{
	public AbstractSortDataModel(Database db)
	{
		super(db);
	}


	public void incPracTimes(AbstractSortTableRecord record)
	{
		record.incPracTimes();
		update(record);
	}


	public void incPracSuccess(AbstractSortTableRecord record)
	{
		record.incPracSuccess();
		update(record);
	}


	public void incTestTimes(AbstractSortTableRecord record)
	{
		record.incTestTimes();
		update(record);
	}


	public void incTestSuccess(AbstractSortTableRecord record)
	{
		record.incTestSuccess();
		update(record);
	}


	public void incCheckTimes(AbstractSortTableRecord record)
	{
		record.incCheckTimes();
		update(record);
	}


	public void incCheckSuccess(AbstractSortTableRecord record)
	{
		record.incCheckSuccess();
		update(record);
	}


	public void updateInfo(AbstractSortTableRecord record, String text)
	{
		record.setInfo(text);
		update(record);
	}
}
