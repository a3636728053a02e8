/*
 * Adds a word column to the scheduled sort record. Unlike DictSentenceSortTableRecord, it keeps
 * the parent's starting stage of 0.
 */
package com.brivivo.app.db.record;

import android.content.ContentValues;
import android.database.Cursor;

public class DictTranslateSortTableRecord 
	extends AbstractThumbSortTableRecord {
	
	public static final String TABLE_KEY_WORD = "word";

	/**
	 * Defaults to empty, so a record written before setWord stores an empty word.
	 */
	private String word = "";

	public DictTranslateSortTableRecord() {
		
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues values = super.createContentValues();
		values.put(TABLE_KEY_WORD, word);
		return values;
	}

	@Override
	public void fillWithCursor(Cursor c) {
		super.fillWithCursor(c);
		word = c.getString(c.getColumnIndex(TABLE_KEY_WORD));
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
