/*
 * Persistent home message record with a text and a timestamp, each mapped to a non-null column by
 * the ColumnName annotation on its setter.
 */
package com.brivivo.thumb.record;

import com.brivivo.thumb.utils.ColumnName;
import com.brivivo.thumb.utils.TableRecord;

import java.util.Date;

public class HomeMessageRecord extends TableRecord 
{
	private String message;
	private Date date;
	
	/**
	 * Leaves message and date null; only the String constructor stamps the current time.
	 */
	public HomeMessageRecord()
	{
		
	}
	
	public HomeMessageRecord(String strMessage)
	{
		this.message = strMessage;
		this.date = new Date();
	}
	
	public String getMessage() 
	{
		return message;
	}
	
	@ColumnName(value="message", type="String", isNull=false)
	public void setMessage(String message) 
	{
		this.message = message;
	}
	
	public Date getDate()
	{
		return this.date;
	}
	
	@ColumnName(value="date", type="Date", isNull=false)
	public void setDate(Date date)
	{
		this.date = date;
	}
}
