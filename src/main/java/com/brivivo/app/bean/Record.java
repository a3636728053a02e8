/*
 * Declares a stored row that exposes its id, creation time and ContentValues for insert and
 * update.
 */
package com.brivivo.app.bean;

import android.content.ContentValues;

public interface Record {

	public static final String KEY_ID = "_id";
	
	public long getId();
	
	public String getCreateTime();
	
	public ContentValues getInsertCV();
	
	public ContentValues getUpdateCV();
}
